/*
 * Shows a list of BghtBean items from HttpHelper.reqBhjt() in a RecyclerView with 1dp dividers.
 * The list loads once during setup and again on each pull-to-refresh. Each reply switches the
 * screen between the no-data text and the list. A non-empty reply also calls hasClass() on the
 * host, which must be a BhjtActivity.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.WqhgAdapter
import com.calvonex.smart.m.bean.BghtBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.BhjtActivity
import com.calvonex.zwf.commonutil.DensityUtil
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_bhjt.*

class WqhgFragment : BaseFragment() {

    companion object {
        fun newInstance(): WqhgFragment {
            val args = Bundle()
            val fragment = WqhgFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Created on first use in initUIData; the same instance serves every refresh, and setNewData
    // replaces its contents.
    private val adapter by lazy { WqhgAdapter() }

    override fun getLayoutId() = R.layout.fragment_bhjt

    override fun initUIData(view: View) {

        swipeRefresh.setColorSchemeResources(R.color.common_colorAccent)
        swipeRefresh.setOnRefreshListener {
            getData()
        }

        recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        recyclerView.adapter =  adapter
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(_mActivity)
            .color(ContextCompat.getColor(_mActivity, R.color.common_colorDivider))
            .size(DensityUtil.dp2px(_mActivity, 1f)).build())

        // The first load never turns the spinner on; only a pull gesture shows it.
        getData()
    }

    private fun getData() {
        HttpHelper.reqBhjt().subscribe(HttpSubsciber(object : HttpCallback<List<BghtBean>>() {
            override fun onSuccess(t: List<BghtBean>) {
                super.onSuccess(t)
                // Stops the pull-to-refresh spinner whether or not the list is empty (and on an
                // error below).
                swipeRefresh.isRefreshing = false
                when {
                    // An empty reply hides the list without clearing the adapter, so the previous
                    // items come back only after a later non-empty reply.
                    t.isEmpty() -> {
                        tvNoData.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    }
                    else -> {
                        tvNoData.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        adapter.setNewData(t)
                        (_mActivity as BhjtActivity).hasClass()
                    }
                }
            }

            // On error the views and adapter stay as they were, so an already loaded list remains
            // visible.
            override fun onError(vararg msg: String) {
                super.onError(*msg)
                swipeRefresh.isRefreshing = false
            }
        }, lifecycle))
    }
}
