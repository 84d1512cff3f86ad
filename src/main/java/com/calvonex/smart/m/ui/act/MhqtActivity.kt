/*
 * Shows a vertical list of YwmhBean items fetched once when the screen is set up. initUIData
 * prepares the status bar, back button and title, attaches the adapter to the RecyclerView, then
 * calls loadData. The loadData callback either fills that adapter or swaps the list for a no-data
 * view.
 */
package com.calvonex.smart.m.ui.act

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.MhqtAdapter
import com.calvonex.smart.m.bean.YwmhBean
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_mhqt.*
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

/**
 *      用途：名画趣谈
 */
class MhqtActivity: BaseActivity(){

    override fun getLayoutId() = R.layout.activity_mhqt

    override fun initUIData() {

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { finish() }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "名画趣谈"

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        loadData()
    }

    /**
     * The adapter is created on first access, which is the assignment in initUIData, so the
     * instance filled in onSuccess is the one already attached to recyclerView.
     */
    private val adapter:MhqtAdapter by lazy { MhqtAdapter() }

    private fun loadData(){
        // The key "mhqt" goes to HttpHelper.reqYwmh, and the callback is wrapped in HttpSubsciber
        // together with this activity's lifecycle.
        HttpHelper.reqYwmh("mhqt").subscribe(HttpSubsciber<List<YwmhBean>>(object : HttpCallback<List<YwmhBean>>(){

            override fun onSuccess(data: List<YwmhBean>) {
                // Each branch sets both views, so exactly one of tvNoData and recyclerView ends up
                // visible.
                if (data.isEmpty()){
                    tvNoData.visibility=View.VISIBLE
                    recyclerView.visibility=View.GONE
                }else{
                    tvNoData.visibility=View.GONE
                    recyclerView.visibility=View.VISIBLE
                    adapter.setNewData(data)
                }

            }

            override fun onError(vararg msg: String) {
               // Only the second of the error messages is shown.
               toast(msg[1].toString())
            }

        },lifecycle))

    }
}
