/*
 * Pairs a time string and status with a selection flag that starts unselected.
 */
package com.calvonex.smart.m.bean

data class TimeBean(
    var time: String,
    var status: String,
    var isSelect: Boolean = false
)
