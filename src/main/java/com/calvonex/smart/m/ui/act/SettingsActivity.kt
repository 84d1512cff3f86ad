/*
 * Builds a settings screen whose buttons log the user out or open login, start an update check,
 * clear the cache, and show a privacy dialog. The privacy dialog's message has two clickable
 * ranges that close the dialog and fetch the privacy text over HTTP, then open it in a detail
 * screen. Confirming the dialog sets the privacy flag, then reopens MainActivity after two seconds
 * and finishes this screen. The field dialog links the tvYS click handler to MyClickableSpan, and
 * onResume keeps the login button label matched to UserConfig.isLogin.
 */
package com.calvonex.smart.m.ui.act

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calvonex.basic.project.config.AppConfig
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.basic.template.checkupdate.CheckUpdateActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.PrivacyBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.zwf.commonutil.DataUtil
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_settings.*

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SettingsActivity : CheckUpdateActivity() {
    /**
     * Assigned only when tvYS is clicked; MyClickableSpan dismisses it, so a span can only be
     * clicked after that assignment has happened.
     */
    lateinit var dialog: BaseNiceDialog
    override fun getLayoutId(): Int
        = R.layout.activity_settings

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "设置"
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener {
            finish()
        }
        // Logging out only clears the login flag and token and relabels the button in place; when
        // logged out, LoginActivity opens instead, and onResume fixes the label when the user
        // returns.
        RxTool.rxClick(500, tvLogout, Callback<Any> {
            if (UserConfig.isLogin) {
                UserConfig.isLogin = false
                UserConfig.api_token = ""
                tvLogout.text = "登录"
            } else startActivity<LoginActivity>()
        })
        // Passes true and the device number to the update check inherited from
        // CheckUpdateActivity.
        RxTool.rxClick(llVersion, Callback<Any> {
            askPermissionForUpdate(true, AppConfig.deviceno)
        })
        RxTool.rxClick(tvClearCache, Callback<Any> {
            DataUtil.clearAllCache(this@SettingsActivity)
            toast("清除缓存成功")
        })
        tvYS.setOnClickListener {

            // The NiceDialog chain returns the dialog from show, so the field refers to the dialog
            // now showing.
            dialog = NiceDialog.init()
                    .setLayoutId(R.layout.dialog_private)     //设置dialog布局文件
                    .setConvertListener(object : ViewConvertListener() {
                        override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                            holder.getView<LinearLayout>(R.id.llee).visibility = View.GONE
                            val tvContent = holder.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvContent)

                            // The span offsets below are character indices into this exact string,
                            // so any edit to the text must update them.
                            var spannableString = SpannableString( "感谢您选择青松园艺术馆，我们非常重视您的个人权益与个人信息的隐私的保护，请认真阅读《青松园艺术馆隐私政策》全部条款。 \n" +
                                    "我们将严格按照《青松园艺术馆隐私政策》 为您提供最优质的的服务您点击“同意并继续”视为您已同意上述协议的全部内容")
                            // Each range gets both a colour span and a clickable span over the
                            // same start and end-exclusive bounds, for example characters 41 up to
                            // but not including 53.
                            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#871C22")), 41, 53, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            spannableString.setSpan(MyClickableSpan(), 41, 53, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#871C22")), 67, 80, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            spannableString.setSpan(MyClickableSpan(), 67, 80, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            // Without LinkMovementMethod the TextView would not send touches to
                            // the ClickableSpans, so the links would do nothing.
                            tvContent.movementMethod = LinkMovementMethod.getInstance()

                            tvContent.setText(spannableString)
                            // Clears the background colour LinkMovementMethod draws over a pressed
                            // link.
                            tvContent.highlightColor = resources.getColor(android.R.color.transparent)

                            holder.getView<TextView>(R.id.tvNo).setOnClickListener {
                                dialog.dismiss()
                            }
                            holder.getView<TextView>(com.calvonex.smart.xbh.m.R.id.tvSure).setOnClickListener {
                                dialog.dismiss()
                                // This delay runs on the main thread. UserConfig.privacy is set
                                // right away, before MainActivity starts and this screen finishes.
                                Single.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe { _: Long ->
                                    startActivity<MainActivity>()
                                    finish()
                                }
                                UserConfig.privacy = 0

                            }

                        }
                    })
                    .setDimAmount(0.5f)     //调节灰色背景透明度[0-1]
                    .setOutCancel(true)     //点击dialog外是否可取消
                    .setWidth(300)         //dialog布局文件的宽度
                    .show(supportFragmentManager)
        }
    }
    /**
     * Inner class so that onClick can reach the activity's dialog field and getTextYssm.
     */
    inner class MyClickableSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            getTextYssm()
            dialog.dismiss()
        }

        // 不使用默认的链接样式
        override fun updateDrawState(ds: TextPaint) {
        }

    }
    /**
     * Uses lifecycle to build the subscriber. On success the title and content are passed as the
     * TITLE and CONTENT extras, and on any error a network toast is shown instead.
     */
    private fun getTextYssm() {
        HttpHelper.web().subscribe(HttpSubsciber(object : HttpCallback<PrivacyBean>() {
            override fun onSuccess(t: PrivacyBean) {
                super.onSuccess(t)
                startActivity<INKnowDetailActivity>("TITLE" to t.title,"CONTENT" to t.content)
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
                toast("网络连接异常，请确认网络是否可用")
            }


        },lifecycle))
    }
    /**
     * Sets the label again each time the screen returns, so a login finished in LoginActivity
     * shows here.
     */
    override fun onResume() {
        super.onResume()
        tvLogout.text = if (UserConfig.isLogin) "退出登录" else "登录"
    }

}
