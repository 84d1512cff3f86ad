/*
 * Binds each ExhibitGC to a grid cell with a Glide-loaded image from a fixed host plus list_img
 * and its exhibit name, and shows a side label chosen by position.
 */
package com.calvonex.smart.m.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.ExhibitGC

class GCGridAdapter : BaseQuickAdapter<ExhibitGC, BaseViewHolder>(R.layout.item_grid_gc) {
    override fun convert(helper: BaseViewHolder, item: ExhibitGC) {
        // Alternate the side label between even and odd grid positions
        if (helper.position % 2 == 0) {
            // E.g. position 0 or 2 shows only tvRight; both views are set in each branch so a
            // recycled cell drops its old side.
            helper.getView<TextView>(R.id.tvLeft).visibility = View.GONE
            helper.getView<TextView>(R.id.tvRight).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.tvLeft).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tvRight).visibility = View.GONE
        }

        val iv = helper.getView<ImageView>(R.id.ivTop)
        Glide.with(mContext)
                .load("http://www.museum.example/" + item.list_img)
                .into(iv)
        helper.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvName).text = item.exhibit_name
    }
}
