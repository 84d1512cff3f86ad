/*
 * Lists entries fetched from HttpHelper.reqYwmh with the key "ywqs" under a fixed title.
 * initUIData sets up the status bar, back button, title and a vertical list bound to a lazily
 * built adapter, then starts a single request in loadData.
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
import com.calvonex.smart.m.adapter.YwqsAdapter
import com.calvonex.smart.m.bean.YwmhBean
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_ywqs.*

import org.jetbrains.anko.find
import org.jetbrains.anko.toast

class YwqsActivity : BaseActivity() {

    /**
     * Created on first access in initUIData, and the same instance later receives the loaded data.
     */
    private val adapter: YwqsAdapter by lazy { YwqsAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_ywqs

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

//           标题
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { finish() }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "逸闻趣事"

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        loadData()
    }

    /**
     * An empty result shows the no-data text and hides the list. Otherwise the list is shown and
     * its data is replaced through setNewData. On error, the second message string is shown as a
     * toast.
     */
    private fun loadData() {
        val observable = HttpHelper.reqYwmh("ywqs")
        val callback = object : HttpCallback<List<YwmhBean>>() {
            override fun onSuccess(data: List<YwmhBean>) {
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
                toast(msg[1].toString())
            }
        }
        // HttpSubsciber receives both the callback and the activity's lifecycle.
        observable.subscribe(HttpSubsciber(callback, lifecycle))
    }
}
