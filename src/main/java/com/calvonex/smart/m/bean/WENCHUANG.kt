/*
 * Holds one item's title, id, price, description, detail link and images.
 */
package com.calvonex.smart.m.bean

data class WENCHUANG(
    var title:String,
    var wenchuang_id:Int,
    var list_img:String,
    var price:Double,
    var wenchuang_detail_url:String,
    var desc:String,
    var big_imgs:List<String>
)
