/*
 * Wraps a list of ExhibitGC items in one mutable property.
 */
package com.calvonex.smart.m.bean

data class GCMOREBean(
        var list: List<ExhibitGC>
)
