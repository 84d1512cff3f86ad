/*
 * Binds each questionnaire item to a list row that shows its title. Tapping the row opens the web
 * screen, titled with the item's title, at a fixed base address joined to the item's url path.
 */
package com.calvonex.smart.m.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.QuestionnaireBean
import com.calvonex.smart.m.ui.act.WebActivity

class QuestionnaireAdapter : BaseQuickAdapter<QuestionnaireBean, BaseViewHolder>(R.layout.item_questionnaire_list) {
    override fun convert(helper: BaseViewHolder, item: QuestionnaireBean) {
        helper.setText(com.calvonex.smart.xbh.m.R.id.tvTitle, item.title)
        helper.itemView.setOnClickListener { WebActivity.open(mContext, item.title, "http://www.museum.example" + item.url, "") }
    }

}
