/*
 * Shows one activity per item_huashi row with its title, time, location and preview image. Tapping
 * the row opens the activity's url in WebActivity, which also receives the full preview image
 * address.
 */
package com.calvonex.smart.m.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.ActivityBean
import com.calvonex.smart.m.ui.act.WebActivity

class HuashiAdapter : BaseQuickAdapter<ActivityBean, BaseViewHolder>(R.layout.item_huashi) {
    override fun convert(helper: BaseViewHolder, item: ActivityBean) {
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvDate,"活动时间：" + item.act_time)
        helper.setText(R.id.tvLocation,"活动地点：" + item.location)

        // preview is appended directly after the host with no separator. SOURCE caching keeps the
        // original download on disk, and bg_default_img shows while the image loads.
        Glide.with(mContext).load("http://www.museum.example" + item.preview)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .placeholder(R.mipmap.bg_default_img)
            .into(helper.getView(R.id.ivPic))

        // The listener is replaced on each bind, so a recycled row opens the item it currently
        // shows.
        helper.itemView.setOnClickListener {
            // If url is null, toString() passes the text "null" on.
            WebActivity.open(mContext, "画室", item.url.toString(), "http://www.museum.example" + item.preview)
        }
    }
}
