/*
 * Read-only record of an exhibit's id, name, image, exhibition and floor.
 */
package com.calvonex.smart.m.bean

data class ExhibitNM(
    val exhibit_id:Int,
    val exhibit_name:String,
    val exhibit_list_img:String,
    val exhibition_name:String,
    val floor:String

)
