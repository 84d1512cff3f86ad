/*
 * Shows YwmhBean items as rows with a title and a cover image. Tapping a row opens the item's
 * relative url, prefixed with the host, in WebActivity.
 */
package com.calvonex.smart.m.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.YwmhBean
import com.calvonex.smart.m.ui.act.WebActivity

class MhqtAdapter : BaseQuickAdapter<YwmhBean, BaseViewHolder>(R.layout.item_mhqt) {
    override fun convert(helper: BaseViewHolder, item: YwmhBean) {
        helper.setText(R.id.tvTitle, item.title)
        Glide.with(mContext).load("http://www.museum.example" + item.cover)
            .placeholder(R.mipmap.bg_default_img)
            .into(helper.getView(R.id.ivPic))
        helper.itemView.setOnClickListener {
            // The full address is built when the row is tapped, from the item captured during this
            // bind.
            val url = "http://www.museum.example" + item.url
            WebActivity.open(mContext, "名画趣谈", url, "")
        }
    }
}
