/*
 * Read-only exhibit record with id, name, list image and attribute text.
 */
package com.calvonex.smart.m.bean

data class ExhibitSearch(
    val exhibit_id:Int,
    val exhibit_name:String,
    val exhibit_list_img:String,
    val exhibit_attribute:String
)
