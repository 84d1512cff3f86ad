/*
 * Groups two exhibit lists, image-only entries and fuller entries, both keyed by fake_exhibit_id.
 */
package com.calvonex.smart.m.bean

data class GCBean(var index_exhibit: List<IndexExhibitBean>,
                  var list: List<ListExhibitBean>){
    data class IndexExhibitBean(
        var fake_exhibit_id: Int,
        var list_img: String
    )

    /**
     * Adds name and attribute text to the shared id and image.
     */
    data class ListExhibitBean(
        var fake_exhibit_id: Int,
        var exhibit_name: String,
        var list_img: String,
        var exhibit_attribute: String

    )
}
