/*
 * Renders one exhibition per item_rv_zx row: a cover image, the exhibition name, and labelled
 * lines for its time span and address.
 */
package com.calvonex.smart.m.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.Exhibition

class GZZXAdapter : BaseQuickAdapter<Exhibition, BaseViewHolder>(R.layout.item_rv_zx) {


    override fun convert(helper: BaseViewHolder, item: Exhibition) {
        Glide.with(mContext).load("http://www.museum.example/${item.list_img}").into(helper.getView(R.id.iv))

        helper.setText(R.id.tvName, item.exhibition_name)
        // The start and end values are joined with a hyphen after a fixed time label, so start A
        // and end B show as the label followed by A-B.
        helper.setText(R.id.tvTime, "展览时间：${item.start_time}-${item.end_time}")
        helper.setText(R.id.tvAddress, "展览地点：${item.exhibition_address}")
    }
}
