/*
 * Binds each product item to a grid cell. The list image loads as a centre-cropped bitmap from a
 * fixed base address, which here ends in a slash before the item path, and the cell shows the
 * title and the price after a currency sign.
 */
package com.calvonex.smart.m.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.WENCHUANG

class WCAdapter : BaseQuickAdapter<WENCHUANG, BaseViewHolder>(R.layout.item_grid_wc) {
    override fun convert(helper: BaseViewHolder, item: WENCHUANG) {
        val iv = helper.getView<ImageView>(R.id.iv)
        Glide.with(mContext).load("http://www.museum.example/" + item.list_img).asBitmap().centerCrop().into(iv)
        helper.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvName).text = item.title
        helper.getView<TextView>(R.id.tvPrice).text = "¥" + item.price
    }
}
