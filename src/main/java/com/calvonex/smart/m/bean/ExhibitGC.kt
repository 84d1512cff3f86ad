/*
 * Mutable holder pairing an exhibit id and name with a list image.
 */
package com.calvonex.smart.m.bean

data class ExhibitGC(
        var list_img: String,/*文创列表图*/
        var fake_exhibit_id: Int,
        var exhibit_name: String
)
