/*
 * Binds exhibit search results to rows showing the name, attribute text and a list image fetched
 * from a fixed base address plus the image path. Tapping a row opens the detail screen for that
 * exhibit id.
 */
package com.calvonex.smart.m.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.ExhibitSearch
import com.calvonex.smart.m.ui.act.ExhibitDetailActivity

class SearchAdapter : BaseQuickAdapter<ExhibitSearch, BaseViewHolder>(R.layout.item_search_result) {
    override fun convert(helper: BaseViewHolder, item: ExhibitSearch) {
        helper.setText(com.calvonex.smart.xbh.m.R.id.tvTitle, item.exhibit_name)
        helper.setText(R.id.tvDesc, item.exhibit_attribute)
        Glide.with(mContext).load("http://www.museum.example" + item.exhibit_list_img).placeholder(R.mipmap.bg_default_img).into(helper.getView<ImageView>(R.id.ivPic))
        // The listener is set again on every bind, so a recycled row opens the exhibit it
        // currently shows.
        helper.itemView.setOnClickListener { ExhibitDetailActivity.open(mContext, item.exhibit_id) }
    }
}
