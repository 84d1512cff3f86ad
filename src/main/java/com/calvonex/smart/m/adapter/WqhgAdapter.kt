/*
 * Binds each BghtBean to an item_bhjt row: its title, a cleared date, a picture, and a tap that
 * opens WebActivity.
 */
package com.calvonex.smart.m.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.BghtBean
import com.calvonex.smart.m.ui.act.WebActivity

class WqhgAdapter : BaseQuickAdapter<BghtBean, BaseViewHolder>(R.layout.item_bhjt) {
    override fun convert(helper: BaseViewHolder, item: BghtBean) {
        helper.setText(com.calvonex.smart.xbh.m.R.id.tvTitle, item.title)
        // Cleared explicitly because the shared layout is recycled and would otherwise keep old
        // text.
        helper.setText(com.calvonex.smart.xbh.m.R.id.tvDate, "")

        // list_img is a path appended to a fixed host; DiskCacheStrategy.SOURCE keeps the
        // downloaded original on disk, and the placeholder shows until the picture arrives.
        Glide.with(mContext)
                .load("http://www.museum.example" + item.list_img)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.bg_default_img)
                .into(helper.getView<ImageView>(R.id.ivPic))
        // The tap passes a fixed title, the item's url and the same full picture address to
        // WebActivity.open.
        helper.itemView.setOnClickListener {
            WebActivity.open(mContext, "公益讲堂", item.url.toString(), "http://www.museum.example" + item.list_img)
        }
    }
}
