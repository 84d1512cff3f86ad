/*
 * Holds one exhibit's details: names, audio and content, map position, like and collection flags
 * as Int, previous and next ids, images and related exhibits.
 */
package com.calvonex.smart.m.bean

/**
 * Every property is a var with no default, so all must be given when constructing.
 */
data class GCDetail(
        var exhibit_id: Int,
        var exhibit_name: String,
        var audio: String,
        var map_id: Int,
        var x: Int,
        var y: Int,
        var exhibit_attribute: String,
        var content_url: String,
        var content: String,
        var like_num: Int,
        var first_level: String,
        var second_level: String,
        var share_url: String,
        var exhibition_name: String,
        var floor: String,
        var is_liked: Int,
        var is_collection: Int,
        var prev_id: Int,
        var next_id: Int,
        var exhibit_imgs: List<String>,
        var recommand_exhibit: List<RecommandExhibit>
)
