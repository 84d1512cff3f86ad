/*
 * Binds each ExhibitGC to an item_gcjp row, loading list_img from the site root into the icon view
 * and writing the exhibit name into the name label.
 */
package com.calvonex.smart.m.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.ExhibitGC

class GCJPAdapter : BaseQuickAdapter<ExhibitGC, BaseViewHolder>(R.layout.item_gcjp) {


    override fun convert(helper: BaseViewHolder, item: ExhibitGC) {
        // The image path is joined to the host after a slash that this line adds.
        Glide.with(mContext).load("http://www.museum.example/${item.list_img}").into(helper.getView(R.id.imgIcon))
        helper.setText(R.id.tvName, item.exhibit_name)
    }
}
