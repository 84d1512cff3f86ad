/*
 * Data holder for one exhibit entry; like flag and count are strings.
 */
package com.calvonex.smart.m.bean

data class MyCollectBean(
    var exhibit_id: Int,
    var exhibit_name: String,
    var is_liked: String,
    val list_img: String,
    val like_num: String
)
