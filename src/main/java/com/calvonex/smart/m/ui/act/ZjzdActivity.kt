/*
 * Shows one list of YwmhBean entries requested with the category "zjzd". initUIData sets up the
 * status bar and the title bar's back button and title, attaches the adapter to the RecyclerView,
 * and only then sends the request. The reply either fills the adapter or, when it is empty, hides
 * the list and shows tvNoData. Each row loads its cover with Glide from the fixed site root plus
 * item.cover, and a tap opens WebActivity on the site root plus item.url.
 */
package com.calvonex.smart.m.ui.act

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.YwmhBean
import com.calvonex.smart.m.http.HttpHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_mhqt.*
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

/**
 *      用途：专家指导（与名画趣谈同一列表，类别 "zjzd"）
 */
class ZjzdActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_mhqt

    /**
     * Built with the activity but holds no rows until setNewData hands it the reply; it is
     * attached to recyclerView in initUIData.
     */
    private val adapter = object : BaseQuickAdapter<YwmhBean, BaseViewHolder>(R.layout.item_mhqt) {
        override fun convert(helper: BaseViewHolder, item: YwmhBean) {
            helper.setText(R.id.tvTitle, item.title)
            // cover and url are paths joined to the site root as plain strings, so a cover of
            // "/a.jpg" becomes the root followed by "/a.jpg"; placeholder shows until the image
            // arrives.
            Glide.with(mContext).load("http://www.museum.example" + item.cover)
                    .placeholder(R.mipmap.bg_default_img)
                    .into(helper.getView<ImageView>(R.id.ivPic))
            helper.itemView.setOnClickListener {
                WebActivity.open(mContext, "专家指导", "http://www.museum.example" + item.url, "")
            }
        }
    }

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { finish() }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "专家指导"

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The adapter is already attached before the request goes out, so the reply only has to
        // hand it data.
        HttpHelper.reqYwmh("zjzd").subscribe(HttpSubsciber<List<YwmhBean>>(object : HttpCallback<List<YwmhBean>>() {
            override fun onSuccess(data: List<YwmhBean>) {
                // Both branches set both views' visibility, so what is shown depends only on this
                // reply.
                if (data.isEmpty()) {
                    tvNoData.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                } else {
                    tvNoData.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    adapter.setNewData(data)
                }
            }

            override fun onError(vararg msg: String) {
                toast(msg[1])
            }
        }, lifecycle))
    }
}
