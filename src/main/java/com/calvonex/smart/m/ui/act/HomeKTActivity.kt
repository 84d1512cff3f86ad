/*
 * Shows a vertical list of classroom entries fetched from the server once at startup; tapping an
 * entry opens ShareWebActivity with that entry's title, url and preview. initUIData wires the back
 * button, the title and the RecyclerView before calling getNetData. The success callback of that
 * request fills the shared adapter and installs the click handler.
 */
package com.calvonex.smart.m.ui.act

import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.KTAdapter
import com.calvonex.smart.m.bean.Classroom
import com.calvonex.smart.m.http.HttpHelper
import kotlinx.android.synthetic.main.activity_home_kt.*
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

class HomeKTActivity : BaseActivity() {
    private val adapter by lazy { KTAdapter() }

    override fun getLayoutId() = R.layout.activity_home_kt

    override fun initUIData() {

        find<ImageView>(com.calvonex.basic.R.id.ivLeft).let {
            it.setImageResource(R.mipmap.ic_back)
            it.setOnClickListener { finish() }
        }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "课堂"

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        getNetData()
    }

    /**
     * 获取网络数据
     */
    private fun getNetData() {
        // Without a connection no request is made and only a toast is shown; nothing retries
        // later.
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.actClassroomList(0, 200, "study_room", 0)
                    .subscribe(HttpSubsciber(object : HttpCallback<List<Classroom>>() {
                        override fun onSuccess(t: List<Classroom>) {
                            adapter.setNewData(t)

                            // Registered after the data arrives so the lambda captures t; position
                            // indexes t directly, which lines up with the rows because the adapter
                            // was just given this same list.
                            adapter.setOnItemClickListener { _, _, position ->
                                ShareWebActivity.open(this@HomeKTActivity, t[position].title, t[position].url, t[position].preview)

                            }
                        }

                        override fun onError(vararg msg: String) {
                            // Shows the second message, so every error call must pass at least two
                            // strings.
                            toast("${msg[1]}")
                        }

                    }, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    var mList = mutableListOf<String>()
}
