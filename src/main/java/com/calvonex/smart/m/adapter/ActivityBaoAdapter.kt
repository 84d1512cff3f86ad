/*
 * Binds each ActivityBaoBean to a toggle-style row showing its title, styled by its isClick flag.
 */
package com.calvonex.smart.m.adapter

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.ActivityBaoBean

class ActivityBaoAdapter : BaseQuickAdapter<ActivityBaoBean, BaseViewHolder>(R.layout.item_gc) {
    override fun convert(helper: BaseViewHolder, item: ActivityBaoBean) {
        val lin = helper.getView<LinearLayout>(R.id.ll1)
        val text = helper.getView<TextView>(R.id.tv_gc)
        helper.setText(R.id.tv_gc, item.title)
        // Background and text color are both set for either state so a recycled row never keeps
        // the other look; selected means bg_gc with white text.
        lin.setBackgroundResource(if (item.isClick) R.drawable.bg_gc else R.drawable.bg_gc_off)
        if (item.isClick) text.setTextColor(Color.WHITE)
        else
            text.setTextColor(Color.GRAY)
    }
}
