/*
 * Runs email registration. The verification-code label asks the server for a code and then starts
 * a 60-second countdown that keeps the label disabled. The register button checks the three fields
 * and sends them to HttpHelper.register. A successful registration stores the returned uid and
 * token in UserConfig, marks the user as logged in and closes the screen. The countdown timer is
 * state shared by the code request, the label and onDestroy, which cancels it.
 */
package com.calvonex.smart.m.ui.act

import android.graphics.Color
import android.os.CountDownTimer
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
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_register.*

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RegisterActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_register

    /**
     * Ticks every 1000 ms over 60000 ms, and each tick rewrites tvVCode, so it has to be stopped
     * before the views go away.
     */
    private val countDown = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            tvVCode.text = "获取验证码"
            tvVCode.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division gives whole seconds, not milliseconds, so 59400 ms left shows as
            // 59.
            val millis = millisUntilFinished / 1000

            tvVCode.text = "重新获取（$millis）"
            tvVCode.isEnabled = false
        }
    }

    override fun onDestroy() {
        // Cancelling first stops pending ticks or onFinish from touching the label after the
        // activity is destroyed.
        countDown.cancel()
        super.onDestroy()
    }

    override fun initUIData() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)

        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "注册"
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener {
            finish()
        }

        RxTool.rxClick(tvVCode, Callback<Any> {

            val email = etEmail.text.toString()

            if (email.isBlank())
                toast(etEmail.hint)
            else
                reqVCode(email)
        })

        RxTool.rxClick(btnToLogin, Callback<Any> {
            startActivity<LoginActivity>()

            finish()
        })

        RxTool.rxClick(btnRegister, Callback<Any> {
            val email = etEmail.text.toString()
            val vcode = etVCode.text.toString()
            val pwd = etPwd.text.toString()

            // Fields are checked in the order email, code, password, and only the first blank one
            // is reported, by showing its hint as a toast.
            if (email.isBlank())
                toast(etEmail.hint)
            else if (vcode.isBlank())
                toast(etVCode.hint)
            else if (pwd.isBlank())
                toast(etPwd.hint)
            else
                register(email, pwd, vcode)
        })
    }

    private fun reqVCode(email: String) {
        if (CommonUtil.isNetworkConnected())
            HttpHelper.reqVCode(email, 1).subscribe(HttpSubsciber(object : HttpCallback<Any>() {
                override fun onSuccess(t: Any) {
                    tvVCode.text = ""

                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the label clickable.
                    countDown.start()
                }

                override fun onError(vararg msg: String) {
                    toast(msg[1].toString())
                }
            }, lifecycle))
        else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    private fun register(email: String, pwd: String, vcode: String) {

        // The format is checked before connectivity, so a malformed email is reported even when
        // offline.
        if (CommonUtil.isEmail(email)) {

            if (CommonUtil.isNetworkConnected())
                HttpHelper.register(email, pwd, vcode).subscribe(HttpSubsciber(object : HttpCallback<UserBean>() {
                    override fun onSuccess(t: UserBean) {

                        // Session values are written before finish, so they are already stored by
                        // the time this screen closes.
                        UserConfig.uid = t.uid
                        UserConfig.api_token = t.api_token
                        UserConfig.isLogin = true

                        toast("注册成功")

                        finish()
                    }

                    override fun onError(vararg msg: String) {
                        toast(msg[1].toString())
                    }
                }, lifecycle))
            else {
                toast("网络连接异常，请确认网络是否可用")
            }
        } else
            toast("邮箱格式有误")
    }
}
