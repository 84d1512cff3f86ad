/*
 * Binds each item to a row that shows its title. Tapping the row opens the web screen with a fixed
 * title instead of the item's own, at a fixed base address joined to the item's url path.
 */
package com.calvonex.smart.m.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.YwmhBean
import com.calvonex.smart.m.ui.act.WebActivity

class YwqsAdapter : BaseQuickAdapter<YwmhBean, BaseViewHolder>(R.layout.item_ywqs) {
    override fun convert(helper: BaseViewHolder, item: YwmhBean) {
        helper.setText(com.calvonex.smart.xbh.m.R.id.tvTitle, item.title)
        helper.itemView.setOnClickListener {
            val url: String = "http://www.museum.example" + item.url
            WebActivity.open(mContext, "逸闻趣事", url, "")
        }
    }
}
