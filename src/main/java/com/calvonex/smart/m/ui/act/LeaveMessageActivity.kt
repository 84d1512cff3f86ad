/*
 * Collects a feedback message and an optional phone number or email, then submits them through
 * HttpHelper.suggestion. Taps on tvSubmit go to leaveMessage, which validates both fields before
 * handing off to suggestion, which checks connectivity before sending. On success the success
 * panel replaces the submit button, and errors are shown as toasts.
 */
package com.calvonex.smart.m.ui.act

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.basic.template.tool.RegexUtil
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.calvonex.smart.m.ext.KTextWatcher
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_leave_message.*
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

class LeaveMessageActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_leave_message

    override fun initUIData() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
        find<ImageView>(R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }

        find<TextView>(R.id.tvTitle).text = "留言"

        RxTool.rxClick(tvSubmit, Callback<Any> {
            leaveMessage()
        })

        // The counter shows the trimmed length, so "  hi  " shows 2/200.
        etContent.addTextChangedListener(KTextWatcher().apply {
            afterTextChanged {
                tvTextNum.text = "${etContent.text.trim().length}/200"
            }
        })
    }

    private fun leaveMessage() {
        val content = etContent.text.toString()
        val phoneEmail = etPhoneEmail.text.toString()


        // The message must be non-blank and at least 10 characters long, or its hint text is shown
        // as the prompt. The contact field may be empty, but if filled it must pass as a mobile
        // number or an email.
        when {
            content.isBlank() || content.length < 10 -> toast(etContent.hint)
            phoneEmail.isNotBlank() -> {
                when {
                    !RegexUtil.isMobileSimple(phoneEmail) && !RegexUtil.isEmail(phoneEmail) -> toast("手机号或邮箱格式不正确")
                    else -> suggestion(content, phoneEmail)
                }
            }
            else -> suggestion(content, phoneEmail)

        }
    }

    private fun suggestion(content: String, phoneEmail: String) {

        if (CommonUtil.isNetworkConnected())
            HttpHelper.suggestion(content, phoneEmail)
                .subscribe(HttpSubsciber(object : HttpCallback<String>() {
                    override fun onSuccess(t: String) {
                        // INVISIBLE rather than GONE keeps the button's space in the layout while
                        // stopping it from taking a second tap.
                        llSubmitSucceed.visibility = View.VISIBLE
                        tvSubmit.visibility = View.INVISIBLE
                    }

                    override fun onError(vararg msg: String?) {
                        // Shows the second string passed to onError.
                        toast("${msg[1]}")
                    }
                }, lifecycle))
        else
            toast("网络连接异常，请确认网络是否可用")
    }
}
