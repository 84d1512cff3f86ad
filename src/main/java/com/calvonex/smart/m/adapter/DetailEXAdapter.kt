/*
 * Binds each RecommandExhibit to a tile: its list_img path, appended to a fixed host, is loaded
 * with Glide, and exhibit_name is shown as text.
 */
package com.calvonex.smart.m.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.RecommandExhibit

class DetailEXAdapter : BaseQuickAdapter<RecommandExhibit, BaseViewHolder>(R.layout.item_rv_detail) {
    override fun convert(helper: BaseViewHolder, item: RecommandExhibit) {
        val iv = helper.getView<ImageView>(R.id.iv)
        // centerCrop fills the view, cutting off image edges that don't match its shape.
        Glide.with(mContext)
                .load("http://www.museum.example/" + item.list_img)
                .centerCrop()
                .into(iv)
        helper.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvName).text = item.exhibit_name
    }
}
