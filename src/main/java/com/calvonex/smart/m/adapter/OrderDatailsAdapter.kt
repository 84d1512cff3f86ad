/*
 * Lists name rows from OrderDetailsActivity.TypeBean. A type of exactly "1" labels the row as a
 * companion, and any other value labels it as an ID-card number.
 */
package com.calvonex.smart.m.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.ui.act.OrderDetailsActivity

class OrderDatailsAdapter : BaseQuickAdapter<OrderDetailsActivity.TypeBean, BaseViewHolder>(R.layout.item_orderdetails) {

    override fun convert(helper: BaseViewHolder, item: OrderDetailsActivity.TypeBean) {

        helper.setText(R.id.tvType, if (item.type=="1") "随行人员" else "身份证号")
        helper.setText(R.id.tvName, item.name)
    }
}
