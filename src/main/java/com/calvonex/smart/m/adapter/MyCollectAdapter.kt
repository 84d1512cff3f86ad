/*
 * Lists collected exhibits with their name, like count and list image. Tapping a row opens
 * ExhibitDetailActivity for that exhibit's exhibit_id.
 */
package com.calvonex.smart.m.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.MyCollectBean
import com.calvonex.smart.m.ui.act.ExhibitDetailActivity

class MyCollectAdapter : BaseQuickAdapter<MyCollectBean, BaseViewHolder>(R.layout.item_my_collect) {
    override fun convert(helper: BaseViewHolder, item: MyCollectBean) {
        helper.setText(R.id.tvName, item.exhibit_name)
        helper.setText(R.id.tvLikeNum, item.like_num)
        // list_img is appended directly after the host, and bg_default_img shows until the load
        // finishes.
        Glide.with(mContext).load("http://www.museum.example"+item.list_img)
            .placeholder(R.mipmap.bg_default_img)
            .into(helper.getView(R.id.ivImg))

        // The listener is set again on every bind, so a reused view holder opens the exhibit it
        // currently displays.
        helper.itemView.setOnClickListener {
            ExhibitDetailActivity.open(mContext, item.exhibit_id)
        }
    }
}
