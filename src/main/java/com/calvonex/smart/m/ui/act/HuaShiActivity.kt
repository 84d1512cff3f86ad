/*
 * Lists activity entries of the "draw" type, fetched once at startup and separated by 1dp
 * horizontal dividers, and shows a no-data text when the server returns an empty list. initUIData
 * sets the transparent status bar, the back button, the title and the list before calling
 * loadData. The callback of that request decides which of tvNoData and recyclerView is visible.
 * The request is sent without a connectivity check.
 */
package com.calvonex.smart.m.ui.act

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.HuashiAdapter
import com.calvonex.smart.m.bean.ActivityBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.zwf.commonutil.DensityUtil
import com.jaeger.library.StatusBarUtil
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_huashi.*
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

class HuaShiActivity : BaseActivity() {
    override fun getLayoutId()= R.layout.activity_huashi

    /**
     * Created on first access, which happens when it is attached to the RecyclerView in
     * initUIData.
     */
    private val adapter by lazy { HuashiAdapter() }
    override fun initUIData() {
        StatusBarUtil.setTransparent(this);    //透明状态栏
        StatusBarUtil.setLightMode(this);
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { finish() }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "画室"

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The divider thickness is converted from 1dp to pixels so it keeps the same size across
        // screen densities.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.common_colorDivider))
                .size(DensityUtil.dp2px(this, 1f)).build())

        loadData()
    }
    private fun loadData() {
        HttpHelper.reqActivity("draw", "0")
                .subscribe(HttpSubsciber(object : HttpCallback<List<ActivityBean>>() {
                    override fun onSuccess(data: List<ActivityBean>) {
                        // Both branches set both views, so repeated loads cannot leave the list
                        // and the empty text visible together; on an empty result the adapter
                        // keeps any earlier rows, only hidden.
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
                        // Shows the second message string, so error callbacks must supply at least
                        // two.
                        toast("${msg[1]}")
                    }
                }, lifecycle))
    }
}
