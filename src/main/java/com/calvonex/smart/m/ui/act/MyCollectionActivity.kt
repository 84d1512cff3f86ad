/*
 * Shows the user's saved items in a two-column grid loaded once when the screen is set up.
 * initUIData sets up the status bar, back button and title, attaches the adapter, then calls
 * loadData. loadData checks connectivity before requesting the collection. Its callback either
 * fills the adapter or swaps the grid for the no-data view.
 */
package com.calvonex.smart.m.ui.act

import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.MyCollectAdapter
import com.calvonex.smart.m.bean.MyCollectBean
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_my_collection.*
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

/**
 *   用途：我的收藏
 */

class MyCollectionActivity : BaseActivity(){

    /**
     * The adapter is built on first use in initUIData, and onSuccess later fills that same
     * instance.
     */
    private val adapter: MyCollectAdapter by lazy { MyCollectAdapter() }

    override fun getLayoutId() = R.layout.activity_my_collection

    override fun initUIData() {

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { finish() }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "我的收藏"

        // The span count of 2 puts two single-span items on each row.
        recyclerView.layoutManager = GridLayoutManager(this,2)
        recyclerView.adapter = adapter

        loadData()

    }

    private fun loadData(){
        // With no connection, the request is skipped and both views keep their layout-defined
        // visibility.
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.reqCollection().subscribe(HttpSubsciber(object :HttpCallback<List<MyCollectBean>>(){
                override fun onSuccess(t: List<MyCollectBean>) {
                    // An empty list hides the grid and shows tvNoData. Otherwise the data is set
                    // before the views swap, so the grid appears already filled.
                    if (t.isEmpty()) {
                        tvNoData.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    } else {
                        adapter.setNewData(t)
                        tvNoData.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    }

                }

                override fun onError(vararg msg: String) {
                    // Only the second of the error messages is shown.
                    toast(msg[1].toString())
                }
            },lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }
}
