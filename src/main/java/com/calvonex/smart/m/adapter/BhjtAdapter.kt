/*
 * Binds each ActivityBean to a lecture row with its title, a labelled activity time and a preview
 * image, and makes the whole row open its page in WebActivity.
 */
package com.calvonex.smart.m.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.ActivityBean
import com.calvonex.smart.m.ui.act.WebActivity

class BhjtAdapter : BaseQuickAdapter<ActivityBean, BaseViewHolder>(R.layout.item_bhjt) {
    override fun convert(helper: BaseViewHolder, item: ActivityBean) {
        helper.setText(com.calvonex.smart.xbh.m.R.id.tvTitle, item.title)
        helper.setText(com.calvonex.smart.xbh.m.R.id.tvDate, "活动时间：" + item.act_time)

        // Shows bg_default_img until the image arrives and caches the source image on disk.
        Glide.with(mContext)
                .load("http://www.museum.example" + item.preview)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.bg_default_img)
                .into(helper.getView<ImageView>(R.id.ivPic))
        // Set on every bind so a recycled row opens the item it now shows.
        helper.itemView.setOnClickListener {
            WebActivity.open(mContext, "公益讲堂", item.url.toString(), "http://www.museum.example" + item.preview)
        }
    }
}
