/*
 * Lists exhibits in item_map_1_to_n rows, each with a name and an image. Tapping a row opens
 * ExhibitDetailActivity for the exhibit's exhibit_id.
 */
package com.calvonex.smart.m.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.ExhibitNM
import com.calvonex.smart.m.ui.act.ExhibitDetailActivity

class NMAdapter : BaseQuickAdapter<ExhibitNM, BaseViewHolder>(R.layout.item_map_1_to_n) {


    override fun convert(helper: BaseViewHolder, item: ExhibitNM) {
        helper.setText(R.id.tvName, item.exhibit_name)
        // exhibit_list_img is appended directly after the host, and the default image shows while
        // it loads.
        Glide.with(mContext).load("http://www.museum.example" + item.exhibit_list_img)
            .placeholder(R.mipmap.bg_default_img)

            .into(helper.getView(R.id.ivPic))

        // The listener is rebound on every bind, so a recycled row opens the current exhibit, not
        // a previous one.
        helper.itemView.setOnClickListener {
            ExhibitDetailActivity.open(mContext, item.exhibit_id)
        }
    }
}
