/*
 * Signs the user in, either with an email and password or through a third-party platform keyed as
 * "QQ", "WX" or "WB". On success it stores the returned uid and api_token in UserConfig, marks the
 * user logged in and closes the screen. The third-party path runs as a chain:
 * ShareLoginClient.login yields a token and id, AuthUserInfoClient.getUserInfo turns them into
 * profile data, and the four-argument login sends that profile to the server. Both login overloads
 * check connectivity first and subscribe through HttpSubsciber with the activity lifecycle.
 */
package com.calvonex.smart.m.ui.act

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import com.calvonex.basic.project.config.UserConfig
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.UserBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.zwf.sharelogin.ILoginListener
import com.calvonex.zwf.sharelogin.ShareLoginClient
import com.calvonex.zwf.sharelogin.uinfo.AuthUserInfoBean
import com.calvonex.zwf.sharelogin.uinfo.AuthUserInfoClient
import com.jaeger.library.StatusBarUtil

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LoginActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initUIData() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        // Light mode comes after the white colour so the status-bar icons are drawn dark and stay
        // visible on the white bar.
        StatusBarUtil.setLightMode(this)

        // Title bar views come from the shared title layout, so they are looked up by id
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "登录"

        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener {
            finish()
        }

        RxTool.rxClick(tvForgetPwd, object : Callback<Any> {
            override fun call(vararg it: Any) {
                startActivity<ResetPasswordActivity>()
            }
        })

        RxTool.rxClick(btnLogin, object : Callback<Any> {
            override fun call(vararg it: Any) {
                val email = etEmail.text.toString()
                val password = etPwd.text.toString()

                // The email is checked before the password, so only the first missing field is
                // reported. The toast reuses that field's hint text.
                if (email.isNullOrBlank()) {
                    toast(etEmail.hint)
                } else if (password.isNullOrBlank()) {
                    toast(etPwd.hint)
                } else {
                    login(email, password)
                }
            }
        })

        RxTool.rxClick(ivQQ, object : Callback<Any> {
            override fun call(vararg it: Any) {
                // The login only starts when the platform's app is installed. The same
                // check-then-doLogin pattern repeats for WX and WB below.
                if (ShareLoginClient.isQQInstalled(this@LoginActivity)) {
                    doLogin("QQ")
                } else {
                    toast("未安装应用")
                }
            }
        })
        RxTool.rxClick(ivWX, object : Callback<Any> {
            override fun call(vararg it: Any) {
                if (ShareLoginClient.isWXInstalled(this@LoginActivity)) {
                    doLogin("WX")
                } else {
                    toast("未安装应用")
                }
            }
        })
        RxTool.rxClick(ivWB, object : Callback<Any> {
            override fun call(vararg it: Any) {
                if (ShareLoginClient.isWBInstalled(this@LoginActivity)) {
                    doLogin("WB")
                } else {
                    toast("未安装应用")
                }
            }
        })
    }

    private fun doLogin(platform: String) {
        ShareLoginClient.login(this@LoginActivity, platform, object : ILoginListener {
            // expiresIn is not used. Only the token and platform user id go on to the profile
            // lookup.
            override fun onSuccess(accessToken: String, uId: String, expiresIn: Long) {
                loadUserInfo(platform, accessToken, uId)
            }

            override fun onError(errorMsg: String?) {
                // A null error message shows an empty toast.
                toast(errorMsg?:"")
            }

            // Cancelling does nothing, so the user stays on this screen.
            override fun onCancel() {
            }
        })
    }

    private fun loadUserInfo(platform: String, accessToken: String, uId: String) {
        AuthUserInfoClient.getUserInfo(platform, accessToken, uId, object : AuthUserInfoClient.UserInfoCallback {
            override fun onSuccess(userInfo: AuthUserInfoBean) {
                // The platform key is lowercased for the server's "from" value, so "WX" is sent as
                // "wx".
                login(userInfo.userId!!, platform.toLowerCase(), userInfo.nickname!!, userInfo.headImgUrl!!)
            }

            override fun onError(msg: String) {
                toast(msg)
            }
        })
    }

    /**
     * With no network connection, only a toast is shown and no request is made.
     */
    private fun login(email: String, password: String) {
        if (CommonUtil.isNetworkConnected()) {
            val observable: Observable<UserBean> = HttpHelper.login(email, password)
            val callback = object : HttpCallback<UserBean>() {
                override fun onSuccess(t: UserBean) {
                    // All three UserConfig values are written before finish(), so they are stored
                    // by the time the screen closes.
                    UserConfig.uid = t.uid
                    UserConfig.api_token = t.api_token
                    UserConfig.isLogin = true

                    finish()
                }

                override fun onError(vararg msg: String) {
                    // The server message shown is the second element of msg.
                    toast(msg[1])
                }
            }
            observable.subscribe(HttpSubsciber(callback, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    /**
     * This overload is the third-party counterpart of the email login. It sends the platform user
     * id, lowercased platform, nickname and avatar URL, and its success and error handling match
     * the email login.
     */
    private fun login(openId: String, from: String, nickname: String, avatar: String) {
        if (CommonUtil.isNetworkConnected()) {
            val observable: Observable<UserBean> = HttpHelper.login(openId, from, nickname, avatar)
            val callback = object : HttpCallback<UserBean>() {
                override fun onSuccess(t: UserBean) {
                    UserConfig.uid = t.uid
                    UserConfig.api_token = t.api_token
                    UserConfig.isLogin = true

                    finish()
                }

                override fun onError(vararg msg: String) {
                    toast(msg[1])
                }
            }
            observable.subscribe(HttpSubsciber(callback, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }
}
