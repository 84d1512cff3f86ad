/*
 * Fetches the user's system messages and shows them in a vertical list, with a back button and a
 * title in the header. initUIData sets up the status bar, header and list, then calls loadData.
 * loadData sends a request only when a network connection is found. A non-empty result fills the
 * adapter and shows the list, an empty one shows the no-data view, and errors or no connection are
 * shown as toasts.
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
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.MyMessageAdapter
import com.calvonex.smart.m.bean.MyMessageBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.zwf.commonutil.DensityUtil
import com.jaeger.library.StatusBarUtil
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_my_message.*
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

class MyMessageActivity : BaseActivity() {
    /**
     * Created once and attached to the list during setup, so onSuccess fills the same instance
     * that the RecyclerView is already showing.
     */
    private val adapter : MyMessageAdapter by lazy { MyMessageAdapter()}
    override fun getLayoutId(): Int {
        return R.layout.activity_my_message
    }

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)


        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener {
            finish()
        }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "我的消息"

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Puts an 8 dp gap between rows, drawn in common_bg; dp2px converts it to pixels for the
        // screen density.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration
                .Builder(this).color(ContextCompat
                .getColor(this, R.color.common_bg))
                .size(DensityUtil.dp2px(this, 8f)).build())
        // Called after the adapter is attached, so data that arrives is shown straight away.
        loadData()
    }

    private fun loadData(){
        // If there is no connection, no request is sent and the screen keeps its layout defaults.
        if (CommonUtil.isNetworkConnected()){
            HttpHelper.reqSysMsg().subscribe(
                 HttpSubsciber(object : HttpCallback<List<MyMessageBean>>() {
                        override fun onSuccess(t: List<MyMessageBean>) {
                            // An empty list hides the RecyclerView and returns early, so the
                            // adapter keeps any data it already had.
                            if (t.isEmpty()){
                                tvNoData.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                                return
                            }
                            adapter.setNewData(t)
                            // Resets both views, so a previous empty state is undone.
                            tvNoData.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                        }

                        override fun onError(vararg msg: String) {
                            toast(msg[1])
                        }

                    }, lifecycle))
        }else{
            toast("网络连接异常，请确认网络是否可用")
        }
    }
}
