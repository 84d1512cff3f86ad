/*
 * Shows a menu screen where each tap either starts one of several activities directly or, for
 * llQwzs, first fetches a path from the server and opens it in a web page. initUIData binds each
 * view through RxTool.rxClick to its action. clickQwzs checks connectivity, calls
 * HttpHelper.reqQwzsUrl, and hands the resulting address to WebActivity. The request is bound to
 * the fragment's lifecycle through HttpSubsciber.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.view.View

import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.BhjtActivity
import com.calvonex.smart.m.ui.act.HuaShiActivity
import com.calvonex.smart.m.ui.act.MhqtActivity
import com.calvonex.smart.m.ui.act.WebActivity
import com.calvonex.smart.m.ui.act.YwqsActivity
import com.calvonex.smart.m.ui.act.ZjzdActivity

import kotlinx.android.synthetic.main.fragment_activity.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ActivityFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity
    }

    companion object {
        /**
         * Builds the fragment with an empty argument bundle, because this fragment reads no
         * arguments.
         */
        fun newInstance(): ActivityFragment {
            val args = Bundle()
            val fragment = ActivityFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The views come from the synthetic layout import, so this must run after the layout has been
     * inflated.
     */
    override fun initUIData(view: View) {
        RxTool.rxClick(llBhjt, Callback<Any> {
            _mActivity.startActivity<BhjtActivity>()
        })
        RxTool.rxClick(llHs, Callback<Any> {
            _mActivity.startActivity<HuaShiActivity>()
        })
        RxTool.rxClick(tvYsqw, Callback<Any> {
            _mActivity.startActivity<YwqsActivity>()
        })
        RxTool.rxClick(tvMhqt, Callback<Any> {
            _mActivity.startActivity<MhqtActivity>()
        })
        RxTool.rxClick(tvZjzd, Callback<Any> {
            _mActivity.startActivity<ZjzdActivity>()
        })
        RxTool.rxClick(llQwzs, Callback<Any> {
            clickQwzs()
        })
    }

    private fun clickQwzs() {
        // When offline, the method returns before making a request, so no subscription is created
        // and only a toast is shown.
        if (!CommonUtil.isNetworkConnected()) {
            _mActivity.toast("网络连接异常，请确认网络是否可用")
            return
        }
        HttpHelper.reqQwzsUrl().subscribe(HttpSubsciber(object : HttpCallback<String>() {
            override fun onSuccess(t: String) {
                // The returned string is joined directly onto the fixed base address with no
                // separator added.
                WebActivity.open(_mActivity, "趣味知识", "http://www.museum.example" + t, "")
            }

            override fun onError(vararg msg: String) {
                // Shows the second entry of msg, so this callback expects at least two messages.
                _mActivity.toast(msg[1].toString())
            }
        }, lifecycle))
    }

}
