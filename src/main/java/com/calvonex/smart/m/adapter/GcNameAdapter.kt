/*
 * Draws selectable title chips from GcNameAll items. Each item's isClick flag picks the background
 * drawable and the text colour: bg_gc with white text when set, and bg_gc_off with grey text
 * otherwise.
 */
package com.calvonex.smart.m.adapter

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.GcNameAll

class GcNameAdapter : BaseQuickAdapter<GcNameAll, BaseViewHolder>(R.layout.item_gc) {


    override fun convert(helper: BaseViewHolder, item: GcNameAll) {
        val lin = helper.getView<LinearLayout>(R.id.ll1)
        val text = helper.getView<TextView>(R.id.tv_gc)
        helper.setText(R.id.tv_gc, item.title)
        // Background and colour are both set on every bind, so a recycled row never keeps the
        // selected look of the item it showed before.
        lin.setBackgroundResource(if (item.isClick) R.drawable.bg_gc else R.drawable.bg_gc_off)
        if (!item.isClick) {
            text.setTextColor(Color.GRAY)
        } else {
            text.setTextColor(Color.WHITE)
        }
    }
}
