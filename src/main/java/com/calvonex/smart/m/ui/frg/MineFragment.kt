/*
 * The "mine" profile tab screen: it wires click handlers that open other activities and sends
 * logged-out users to LoginActivity for several of them. Every time the fragment becomes visible,
 * onSupportVisible switches between the login/register views and the nickname/complete-info views.
 * It then either resets the counters and avatar or calls reqUserInfo. reqUserInfo writes the
 * fetched fields into UserConfig before calling renderUserData, which reads them back from
 * UserConfig, so that order matters. When offline it renders whatever UserConfig already holds.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.CircleTransform
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.UserDetailBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.GuideTraceActivity
import com.calvonex.smart.m.ui.act.LeaveMessageActivity
import com.calvonex.smart.m.ui.act.LoginActivity
import com.calvonex.smart.m.ui.act.MyAppointmentActivity
import com.calvonex.smart.m.ui.act.MyCollectionActivity
import com.calvonex.smart.m.ui.act.MyMessageActivity
import com.calvonex.smart.m.ui.act.RegisterActivity
import com.calvonex.smart.m.ui.act.SettingsActivity
import com.calvonex.smart.m.ui.act.UserInfoActivity
import kotlinx.android.synthetic.main.fragment_mine.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 我的
 */
class MineFragment : BaseFragment() {

    companion object {
        /**
         * An empty Bundle is attached so that arguments is non-null from the start.
         */
        fun newInstance() = MineFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId() = R.layout.fragment_mine

    override fun initUIData(view: View) {

        // Tapping the avatar opens the user's own info when logged in and the login screen
        // otherwise.
        RxTool.rxClick(ivAvatar, object : Callback<Any> {
            override fun call(vararg it: Any) {
                if (UserConfig.isLogin) {
                    _mActivity.startActivity<UserInfoActivity>()
                } else {
                    _mActivity.startActivity<LoginActivity>()
                }
            }
        })

        // This handler has no login check; it relies on tvCompleteInfo being visible only while
        // logged in, as set in onSupportVisible.
        RxTool.rxClick(tvCompleteInfo, object : Callback<Any> {
            override fun call(vararg it: Any) {
                _mActivity.startActivity<UserInfoActivity>()
            }
        })
        RxTool.rxClick(tvLogin, object : Callback<Any> {
            override fun call(vararg it: Any) { _mActivity.startActivity<LoginActivity>() }
        })
        RxTool.rxClick(tvRegister, object : Callback<Any> {
            override fun call(vararg it: Any) { _mActivity.startActivity<RegisterActivity>() }
        })

        // Each counter's label and its number share one destination, so tapping either one behaves
        // the same.
        RxTool.rxClick(tvLabelYy, object : Callback<Any> {
            override fun call(vararg it: Any) { toMyAppointment() }
        })
        RxTool.rxClick(tvYyNum, object : Callback<Any> {
            override fun call(vararg it: Any) { toMyAppointment() }
        })
        RxTool.rxClick(tvLabelXx, object : Callback<Any> {
            override fun call(vararg it: Any) { toMyMessage() }
        })
        RxTool.rxClick(tvXxNum, object : Callback<Any> {
            override fun call(vararg it: Any) { toMyMessage() }
        })
        RxTool.rxClick(tvLabelSc, object : Callback<Any> {
            override fun call(vararg it: Any) { toMyCollection() }
        })
        RxTool.rxClick(tvScNum, object : Callback<Any> {
            override fun call(vararg it: Any) { toMyCollection() }
        })

        RxTool.rxClick(ivSettings, object : Callback<Any> {
            override fun call(vararg it: Any) { _mActivity.startActivity<SettingsActivity>() }
        })

        RxTool.rxClick(tvLeaveMessage, object : Callback<Any> {
            override fun call(vararg it: Any) { toLeaveMessage() }
        })

        RxTool.rxClick(tvGuideTrace, object : Callback<Any> {
            override fun call(vararg it: Any) { toTraceGuide() }
        })
    }

    /**
     * Like the helpers below, this reads UserConfig.isLogin at click time, so a login made after
     * initUIData ran is honoured.
     */
    private fun toLeaveMessage() {
        if (UserConfig.isLogin) {
            _mActivity.startActivity<LeaveMessageActivity>()
        } else {
            _mActivity.startActivity<LoginActivity>()
        }
    }

    private fun toTraceGuide() {
        if (UserConfig.isLogin) {
            _mActivity.startActivity<GuideTraceActivity>()
        } else {
            _mActivity.startActivity<LoginActivity>()
        }
    }

    private fun toMyAppointment() {
        if (UserConfig.isLogin) {
            // Unlike its sibling helpers, this one goes through MyAppointmentActivity.open and
            // passes the "MINE" argument instead of a plain startActivity.
            MyAppointmentActivity.open(_mActivity, "MINE")
        } else {
            _mActivity.startActivity<LoginActivity>()
        }
    }

    private fun toMyMessage() {
        if (UserConfig.isLogin) {
            _mActivity.startActivity<MyMessageActivity>()
        } else {
            _mActivity.startActivity<LoginActivity>()
        }
    }

    private fun toMyCollection() {
        if (UserConfig.isLogin) {
            _mActivity.startActivity<MyCollectionActivity>()
        } else {
            _mActivity.startActivity<LoginActivity>()
        }
    }

    /**
     * Runs on every visibility, not once, so a login state changed elsewhere shows up when the tab
     * comes back into view.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()

        // INVISIBLE rather than GONE keeps each view's space, so swapping between the two states
        // does not shift the layout.
        tvLogin.visibility = if (UserConfig.isLogin) View.INVISIBLE else View.VISIBLE
        tvRegister.visibility = if (UserConfig.isLogin) View.INVISIBLE else View.VISIBLE
        tvNickname.visibility = if (UserConfig.isLogin) View.VISIBLE else View.INVISIBLE
        tvCompleteInfo.visibility = if (UserConfig.isLogin) View.VISIBLE else View.INVISIBLE

        if (UserConfig.isLogin) {
            reqUserInfo()
        }else{
            // When logged out, the counters and avatar are reset so that values from a previous
            // session do not stay on screen.
            tvYyNum.text = "0"
            tvXxNum.text = "0"
            tvScNum.text = "0"

            ivAvatar.setImageResource(R.mipmap.ic_default_avatar)
        }
    }

    //请求用户信息
    private fun reqUserInfo() {
        // Without a network, no request is made and the last cached profile is shown instead.
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.reqUserInfo()
                    .subscribe(HttpSubsciber(object : HttpCallback<UserDetailBean>() {
                        override fun onSuccess(t: UserDetailBean) {
                            //保存用户信息
                            UserConfig.uid = t.uid
                            UserConfig.phone = t.phone
                            UserConfig.nickname = t.nickname
                            UserConfig.avatar = t.avatar
                            //渲染头像和昵称
                            renderUserData()
                            //渲染数据
                            tvYyNum.text = t.reserve.toString()
                            tvXxNum.text = t.sys_message.toString()
                            tvScNum.text = t.collection.toString()
                        }

                        override fun onError(vararg msg: String) {
                            // onError expects msg[0] to be a code and msg[1] a readable message.
                            // Code "405" clears isLogin and opens LoginActivity, so the next
                            // onSupportVisible shows the logged-out state. Any other code only
                            // toasts msg[1].
                            if (msg[0] == "405") {
                                _mActivity.toast("登录过期，请重新登录")
                                UserConfig.isLogin = false
                                _mActivity.startActivity<LoginActivity>()
                            } else {
                                _mActivity.toast(msg[1])
                            }
                        }
                    }, lifecycle))
        } else {
            // Only the nickname and avatar are refreshed here; the counters keep whatever text
            // they already had.
            renderUserData()
        }

    }

    /**
     * Reads from UserConfig rather than a response object, so the same method serves both the
     * fresh-fetch path and the offline path.
     */
    private fun renderUserData() {
        tvNickname.text = UserConfig.nickname
        // Glide loads the stored avatar path appended to a fixed host and shows the default avatar
        // until the load finishes. Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this)
                .load("http://www.museum.example" + UserConfig.avatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .transform(CircleTransform(_mActivity))
                .into(ivAvatar)
    }
}
