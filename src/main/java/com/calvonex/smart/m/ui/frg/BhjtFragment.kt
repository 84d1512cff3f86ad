/*
 * Shows a pull-to-refresh list of ActivityBean items of one type, YG or HG, which is chosen when
 * the fragment is created. newInstance stores the type in the arguments, and initUIData copies it
 * into status. initUIData then sets up the refresh colour, the layout manager, the adapter and a
 * 1dp divider before calling loadData, which also runs on every pull. loadData requests items for
 * that status, switches between the list and an empty-data label, and tells the hosting
 * BhjtActivity when items arrive.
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
import com.calvonex.smart.m.adapter.BhjtAdapter
import com.calvonex.smart.m.bean.ActivityBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.BhjtActivity
import com.calvonex.zwf.commonutil.DensityUtil
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.fragment_bhjt.*

import org.jetbrains.anko.toast

class BhjtFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_bhjt
    }

    companion object {
        /**
         * Type codes passed in the "type" argument and sent as the request's status.
         */
        const val YG = "1"
        const val HG = "2"

        fun newInstance(type: String): BhjtFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = BhjtFragment()
            fragment.arguments = args
            return fragment

        }
    }

    /**
     * Created on first use in initUIData and reused across refreshes, so setNewData replaces the
     * shown items.
     */
    private val adapter by lazy {
        BhjtAdapter()
    }

    /**
     * This is only a default, because initUIData overwrites it from the arguments before the first
     * load.
     */
    private var status = YG

    override fun initUIData(view: View) {
        // Throws when the fragment has no arguments, so it must be created through newInstance.
        status = arguments!!.get("type") as String
        swipeRefresh.setColorSchemeResources(R.color.common_colorAccent)
        swipeRefresh.setOnRefreshListener {
            loadData()
        }
        recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(_mActivity)
                .color(ContextCompat.getColor(_mActivity, R.color.common_colorDivider))
                .size(DensityUtil.dp2px(_mActivity, 1f))
                .build())
        loadData()
    }

    private fun loadData() {
        HttpHelper.reqActivity("class", status).subscribe(HttpSubsciber(object : HttpCallback<List<ActivityBean>>() {
            override fun onSuccess(data: List<ActivityBean>) {
                // The refresh spinner is stopped in both callbacks, including after the first
                // automatic load.
                swipeRefresh.isRefreshing = false
                if (data.isEmpty()) {
                    tvNoData.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                } else {
                    tvNoData.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    // Only non-empty results reach hasClass, and the cast there requires the host
                    // activity to be a BhjtActivity.
                    adapter.setNewData(data)
                    (_mActivity as BhjtActivity).hasClass()
                }
            }

            override fun onError(vararg msg: String) {
                swipeRefresh.isRefreshing = false
                // Reads the second error message, as in ActivityFragment, so at least two are
                // expected.
                _mActivity.toast(msg[1].toString())
            }
        }, lifecycle))
    }
}
