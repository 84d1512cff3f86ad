/*
 * Fills an item_list_gc row for each GCBean.ListExhibitBean. The exhibit image goes into the top
 * image view, and exhibit_name and exhibit_attribute go into the name and description labels.
 */
package com.calvonex.smart.m.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.GCBean

class GZListAdapter : BaseQuickAdapter<GCBean.ListExhibitBean, BaseViewHolder>(R.layout.item_list_gc) {


    override fun convert(helper: BaseViewHolder, item: GCBean.ListExhibitBean) {
        // list_img is joined to the host after an added slash, with no placeholder set.
        Glide.with(mContext).load("http://www.museum.example/${item.list_img}").into(helper.getView(R.id.ivTop))
        helper.setText(R.id.tvName, item.exhibit_name)
        helper.setText(R.id.tvDesc, item.exhibit_attribute)
    }
}
