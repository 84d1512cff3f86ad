/*
 * Binds route stops to list rows. Each row shows a circular icon loaded from a fixed base address
 * plus the stop's icon path, the stop's name and its like count, and a connector line that is
 * hidden on the final stop.
 */
package com.calvonex.smart.m.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.template.tool.CircleTransform
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.ExhibitMap

class RouteAdapter : BaseQuickAdapter<ExhibitMap, BaseViewHolder>(R.layout.item_route_select) {

    override fun convert(holder: BaseViewHolder, item: ExhibitMap) {
        val img = holder.itemView.findViewById<ImageView>(R.id.iv_route_sle)
        val tvLine = holder.itemView.findViewById<TextView>(R.id.tv_line_route_sle)

        Glide.with(mContext)
                .load("http://www.museum.example" + item.map_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.default_img_route)
                .transform(CircleTransform(mContext))
                .into(img)

        holder.setText(R.id.tv_name_route_sle, item.exhibit_name)

        // Appending an empty string turns the number into text, so setText takes the string
        // overload and does not treat the value as a resource id.
        holder.setText(R.id.tv_heart_route_sle, item.like_num.toString() + "")

        // The last stop of the route has no connecting line
        if (item.exhibit_id == data.last().exhibit_id) {
            // The match is by id, so any stop that shares the last stop's id also loses its line.
            tvLine.visibility = View.GONE
        } else {
            tvLine.visibility = View.VISIBLE
        }
    }
}
