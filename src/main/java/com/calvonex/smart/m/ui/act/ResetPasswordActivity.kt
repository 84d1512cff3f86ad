/*
 * Runs the forgot-password screen: it styles a white, light-mode status bar, titles the toolbar
 * and makes its back icon close the screen. Pressing submit reads the email field. A non-blank
 * email opens the send-email dialog, whose callback finishes the activity. The same email is then
 * passed to doFindPassword, which asks HttpHelper for a code only when the network is connected.
 */
package com.calvonex.smart.m.ui.act

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.calvonex.smart.m.dailog.showSendEmailDialog
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_reset_password.*
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

/**
 * 重设密码
 */
class ResetPasswordActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_reset_password

    override fun initUIData() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)

        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "忘记密码"
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { this@ResetPasswordActivity.finish() }
        // A blank or whitespace-only email never reaches the dialog or the request; the field's
        // own hint is toasted instead.
        RxTool.rxClick(btnSubmit, Callback<Any> {
            val email = etEmail.text.toString()
            if (email.isBlank()) toast(etEmail.hint)
            else {
                // The dialog opens before the request starts, so it shows no matter how the
                // request ends; a failure only adds a toast.
                showSendEmailDialog(email, supportFragmentManager, {
                    finish()
                })
                doFindPassword(email)
            }
        })
    }

    fun doFindPassword(email: String) {
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper
                    .reqVCode(email, 2)
                    .subscribe(HttpSubsciber(object : HttpCallback<Any>() {
                        override fun onSuccess(t: Any) {
                        }

                        override fun onError(vararg msg: String) {
                            // Only the second message in msg is shown, so this relies on the error
                            // callback passing at least two strings.
                            toast(msg[1])
                        }
                    }, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

}
