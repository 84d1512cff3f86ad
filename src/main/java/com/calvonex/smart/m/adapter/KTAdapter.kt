/*
 * Binds each Classroom to an item_list_kt row, showing its preview image, title and a labelled
 * activity time.
 */
package com.calvonex.smart.m.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.Classroom

class KTAdapter : BaseQuickAdapter<Classroom, BaseViewHolder>(R.layout.item_list_kt) {


    override fun convert(helper: BaseViewHolder, item: Classroom) {
        // preview is joined to the host after an added slash, and no placeholder is set while it
        // loads.
        Glide.with(mContext).load("http://www.museum.example/${item.preview}").into(helper.getView(R.id.iv))
        helper.setText(R.id.tvName, item.title)
        helper.setText(R.id.tvTime, "活动时间：${item.act_time}")
    }
}
