/*
 * Holds one exhibit entry with its time, names, image and floor; exhibit_id is an Int but
 * exhibition_id is a String.
 */
package com.calvonex.smart.m.bean

data class TraceBean(
    val datetime: String,
    val exhibit_name: String,
    var exhibit_img: String,
    var exhibit_id: Int,
    var exhibition_id: String,
    var exhibition_name: String,
    var floor: String
)
