/*
 * Builds a services screen in which each tapped view opens a web page, an in-app booking screen or
 * the login screen. Setup first starts an asynchronous request through HttpHelper.intrance() and
 * only then binds the click handlers. The request's result is stored in `web`, which the ivMpyy
 * handler reads at tap time, so that tap's destination depends on whether the reply has arrived. A
 * failed request shows a toast and leaves `web` empty.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.view.View
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.ActiveBookActivity
import com.calvonex.smart.m.ui.act.BookActivity
import com.calvonex.smart.m.ui.act.LoginActivity
import com.calvonex.smart.m.ui.act.WebActivity
import kotlinx.android.synthetic.main.fragment_service.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ServiceFragment : BaseFragment() {

    companion object {
        fun newInstance(): ServiceFragment {
            val args = Bundle()
            val fragment = ServiceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Empty until intrance() succeeds; a tap on ivMpyy before the reply arrives, or after a failed
     * request, takes the in-app path.
     */
    private var web = ""

    override fun getLayoutId() = R.layout.fragment_service

    override fun initUIData(view: View) {
        // Nothing here waits for the reply; the click handlers below are bound right away.
        getinsData()

        RxTool.rxClick(llCgfw, object:Callback<Any> {
            override fun call(vararg t: Any?) {
                WebActivity.open(_mActivity,"参观服务","http://museum.example/api/viewinstruction/app_guide_service","")
            }
        })
        RxTool.rxClick(llJjfw, object:Callback<Any> {
            override fun call(vararg t: Any?) {
                WebActivity.open(_mActivity,"讲解服务","http://museum.example/api/viewinstruction/app_instruction_service","")
            }
        })
        RxTool.rxClick(ivJjyy, object:Callback<Any> {
            override fun call(vararg t: Any?) {
                WebActivity.open(_mActivity,"讲解预约","http://museum.example/api/service/other_service?p=a&type=explain_reserve","")
            }
        })
        RxTool.rxClick(ivCwyy, object:Callback<Any> {
            override fun call(vararg t: Any?) {
                WebActivity.open(_mActivity, "车位预约", "http://museum.example/api/service/other_service?p=a&type=park_reserve", "")
            }
        })
        RxTool.rxClick(ivMpyy, object:Callback<Any> {
            override fun call(vararg t: Any?) {
                // Without an entrance page from the server, fall back to in-app booking
                if (web == ""){
                    // In-app booking goes to BookActivity only for a logged-in user; otherwise the
                    // user goes to LoginActivity.
                    if (UserConfig.isLogin) {
                        _mActivity.startActivity<BookActivity>()
                    } else {
                        _mActivity.startActivity<LoginActivity>()
                    }
                } else{
                    WebActivity.open(_mActivity,"识别二维码",web,"")
                }

            }
        })
        RxTool.rxClick(ivHdyy, object:Callback<Any> {
            override fun call(vararg t: Any?) {
                _mActivity.startActivity<ActiveBookActivity>()

            }
        })
    }

    private fun  getinsData() {
        // The subscriber is tied to the fragment's lifecycle; onSuccess stores the server string
        // as it comes, so an empty reply keeps the in-app path.
        HttpHelper.intrance().subscribe(HttpSubsciber(object : HttpCallback<String>() {
            override fun onSuccess(t: String) {
                super.onSuccess(t)
                web = t
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                // The toast shows the second message argument, so this path expects at least two
                // strings from the error callback.
                _mActivity.toast(msg[1].toString())
            }

        }, lifecycle))
    }
}
