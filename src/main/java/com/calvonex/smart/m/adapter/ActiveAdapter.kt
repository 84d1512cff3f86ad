/*
 * Binds each Active item to an activity row: the preview path is appended to a fixed host and
 * loaded with Glide, title, sign time and sign status are shown as text, and the sign status
 * string decides how the status label looks.
 */
package com.calvonex.smart.m.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.Active

class ActiveAdapter : BaseQuickAdapter<Active, BaseViewHolder>(R.layout.item_rv_active) {

    override fun convert(helper: BaseViewHolder, item: Active) {
        val iv = helper.getView<ImageView>(R.id.iv)
        Glide.with(mContext)
                .load("http://www.museum.example/" + item.preview)
                .into(iv)
        helper.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = item.title
        helper.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvTime).text = item.sign_time
        helper.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvState).text = item.sign_status
        // 可报名 (open) gets the commit background; 报名已满 (full) and 已报名 (registered) get the 'no'
        // background, and all three make the label visible.
        if (item.sign_status == "可报名") {
            val state = helper.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvState)
            state.visibility = View.VISIBLE
            state.setBackgroundResource(R.drawable.shape_active_commit)
        } else if (item.sign_status == "报名已满") {
            val state = helper.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvState)
            state.visibility = View.VISIBLE
            state.setBackgroundResource(R.drawable.shape_active_no)
        } else if (item.sign_status == "已报名") {
            val state = helper.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvState)
            state.visibility = View.VISIBLE
            state.setBackgroundResource(R.drawable.shape_active_no)
        } else {
            val state = helper.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvState)
            state.visibility = View.GONE
        }
    }
}
