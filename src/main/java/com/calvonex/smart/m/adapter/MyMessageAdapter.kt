/*
 * Fills item_my_message rows with each MyMessageBean's time, title and content, and adds no click
 * handling.
 */
package com.calvonex.smart.m.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.MyMessageBean

class MyMessageAdapter : BaseQuickAdapter<MyMessageBean, BaseViewHolder>(R.layout.item_my_message) {
    override fun convert(helper: BaseViewHolder, item: MyMessageBean) {
        helper.setText(R.id.tvDate, item.time)
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvDesc, item.content)
    }
}
