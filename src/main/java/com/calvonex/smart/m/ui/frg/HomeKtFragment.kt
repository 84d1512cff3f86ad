/*
 * Shows a vertical list of Classroom items fetched once during UI setup, and opens a web page for
 * a tapped item. The success callback fills the lazily built adapter and sets vaHomeKt to child 1
 * for a non-empty result or child 0 for an empty one.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.KTAdapter
import com.calvonex.smart.m.bean.Classroom
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.BhjtActivity
import com.calvonex.smart.m.ui.act.ShareWebActivity

import kotlinx.android.synthetic.main.fragment_home_kt.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class HomeKtFragment : BaseFragment() {
    /**
     * Built on first access, in initUIData, before any network callback can use it.
     */
    private val adapter : KTAdapter by lazy { KTAdapter() }

    override fun getLayoutId() : Int {
        return R.layout.fragment_home_kt
    }

    override fun initUIData(view : View) {
        tvTX.setOnClickListener {
            _mActivity.startActivity<BhjtActivity>()
        }

        rv.layoutManager = LinearLayoutManager(_mActivity)
        rv.adapter = adapter

        getNetData()
    }

    private fun getNetData() {
        if (CommonUtil.isNetworkConnected()) {
            // The request is sent only when the connectivity check passes; otherwise a toast is
            // the only result.
            HttpHelper.actClassroomList(0, 2, "class", 1).subscribe(HttpSubsciber(object : HttpCallback<List<Classroom>>() {
                override fun onSuccess(t : List<Classroom>) {
                    if (t.size > 0) {
                        adapter.setNewData(t)
                        // The listener reads from the list t of this same response, so tapping
                        // position n opens the title, url and preview of the nth item.
                        adapter.onItemClickListener =
                                BaseQuickAdapter.OnItemClickListener { quickAdapter, itemView, position -> ShareWebActivity.open(_mActivity, t[position].title, t[position].url, t[position].preview) }

                        vaHomeKt.displayedChild = 1
                    } else {
                        vaHomeKt.displayedChild = 0
                    }
                }

                override fun onError(vararg msg : String) {
                    // Shows the second message passed to the callback.
                    _mActivity.toast(msg[1].toString())
                }
            }, lifecycle))
        } else {
            _mActivity.toast("网络连接异常，请确认网络是否可用")
        }

    }

    companion object {

        /**
         * The arguments bundle is empty, and this fragment reads no arguments.
         */
        fun newInstance() : HomeKtFragment {
            val args = Bundle()
            val fragment = HomeKtFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
