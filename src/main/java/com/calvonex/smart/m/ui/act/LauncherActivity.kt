/*
 * Shows a splash screen that either forwards to MainActivity after two seconds or, when
 * UserConfig.privacy is 1, first asks for privacy consent. The consent dialog contains two
 * tappable policy titles; tapping one loads the policy text from HttpHelper.web() and opens it in
 * INKnowDetailActivity. Declining opens a second dialog that either closes this screen or reopens
 * the first one, so the user loops until they agree or leave. Agreeing starts the same timer as
 * the no-prompt path and stores it in timer, so onDestroy can cancel it.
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
import android.widget.TextView
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.PrivacyBean
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LauncherActivity : BaseActivity() {
    // The 2-second timer to MainActivity; leaving this screen first cancels it.
    private var timer: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_launcher
    }

    /**
     * A privacy flag of 1 means consent is still needed, and any other value goes straight to the
     * timed hand-off. The timer emits on the main thread, so startActivity and finish run on the
     * UI thread.
     */
    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        if (UserConfig.privacy == 1) {
            privateDialog()
        } else {
            timer = Single.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    startActivity<MainActivity>()
                    finish()
                }
        }
    }

    /**
     * Disposing before super.onDestroy stops a pending timer from opening MainActivity and
     * finishing an activity that is already gone, e.g. when the user backs out within the two
     * seconds.
     */
    override fun onDestroy() {
        timer?.dispose()
        super.onDestroy()
    }

    /**
     * Builds the consent dialog, whose buttons lead either to privateNextDialog or to the timed
     * start of MainActivity.
     */
    fun privateDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_private)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val textView = holder.getView<TextView>(R.id.tvContent)
                    val spanny = SpannableString("感谢您选择青山艺术中心，我们非常重视您的个人权益与个人信息的隐私的保护，请认真阅读《青山艺术中心隐私政策》全部条款。 \n我们将严格按照《青山艺术中心隐私政策》 为您提供最优质的的服务您点击“同意并继续”视为您已同意上述协议的全部内容")
                    // Span bounds are the lengths of the text before and through each bracketed
                    // title, so they stay correct only while these literals match the message
                    // above. The first title spans [41, 53): 41 lead-in characters, then 12 for
                    // the bracketed title.
                    spanny.setSpan(
                        ForegroundColorSpan(Color.parseColor("#871C22")),
                        "感谢您选择青山艺术中心，我们非常重视您的个人权益与个人信息的隐私的保护，请认真阅读".length,
                        ("感谢您选择青山艺术中心，我们非常重视您的个人权益与个人信息的隐私的保护，请认真阅读" + "《青山艺术中心隐私政策》").length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spanny.setSpan(
                        MyClickableSpan(),
                        "感谢您选择青山艺术中心，我们非常重视您的个人权益与个人信息的隐私的保护，请认真阅读".length,
                        ("感谢您选择青山艺术中心，我们非常重视您的个人权益与个人信息的隐私的保护，请认真阅读" + "《青山艺术中心隐私政策》").length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // For the second title, the 14 characters of the linking phrase put its start
                    // at 53 + 14 = 67. Its end at 80 also takes in the space after the closing
                    // bracket.
                    spanny.setSpan(
                        ForegroundColorSpan(Color.parseColor("#871C22")),
                        ("感谢您选择青山艺术中心，我们非常重视您的个人权益与个人信息的隐私的保护，请认真阅读" + "《青山艺术中心隐私政策》" + "全部条款。 \n我们将严格按照").length,
                        ("感谢您选择青山艺术中心，我们非常重视您的个人权益与个人信息的隐私的保护，请认真阅读" + "《青山艺术中心隐私政策》" + "全部条款。 \n我们将严格按照" + "《青山艺术中心隐私政策》 ").length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spanny.setSpan(
                        MyClickableSpan(),
                        ("感谢您选择青山艺术中心，我们非常重视您的个人权益与个人信息的隐私的保护，请认真阅读" + "《青山艺术中心隐私政策》" + "全部条款。 \n我们将严格按照").length,
                        ("感谢您选择青山艺术中心，我们非常重视您的个人权益与个人信息的隐私的保护，请认真阅读" + "《青山艺术中心隐私政策》" + "全部条款。 \n我们将严格按照" + "《青山艺术中心隐私政策》 ").length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // LinkMovementMethod is what lets a TextView pass taps to
                    // ClickableSpan.onClick; without it the titles would only be colored.
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    textView.text = spanny
                    // A transparent highlight hides the background that LinkMovementMethod paints
                    // over a tapped span.
                    textView.highlightColor = resources.getColor(android.R.color.transparent)
                    holder.getView<TextView>(R.id.tvNo).setOnClickListener {
                        privateNextDialog()
                        dialog.dismiss()
                    }
                    holder.getView<TextView>(R.id.tvSure).setOnClickListener {
                        dialog.dismiss()
                        // This is the same two-second hand-off as in initUIData, assigned to timer
                        // so onDestroy can cancel it.
                        timer = Single.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribe { _ ->
                                startActivity<MainActivity>()
                                finish()
                            }
                        // Clearing the flag makes a later check in initUIData take the timer
                        // branch instead of showing this dialog.
                        UserConfig.privacy = 0
                    }
                }
            })
            .setDimAmount(0.5f)
            .setOutCancel(false)
            .show(supportFragmentManager)
    }

    /**
     * Opens the fetched policy, passing its title and content as the TITLE and CONTENT extras. Any
     * failure reported to onError only shows a network toast.
     */
    private fun getTextYssm() {
        HttpHelper.web()
            .subscribe(HttpSubsciber(object : HttpCallback<PrivacyBean>() {
                override fun onSuccess(t: PrivacyBean) {
                    super.onSuccess(t)
                    startActivity<INKnowDetailActivity>(
                        "TITLE" to t.title,
                        "CONTENT" to t.content
                    )
                }

                override fun onError(vararg msg: String?) {
                    super.onError(*msg)
                    toast("网络连接异常，请确认网络是否可用")
                }
            }, lifecycle))
    }

    /**
     * Shown after declining: tvNo closes this screen without starting MainActivity, and tvSure
     * returns to the consent dialog.
     */
    fun privateNextDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_private_next)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.getView<TextView>(R.id.tvNo).setOnClickListener {
                        dialog.dismiss()
                        finish()
                    }
                    holder.getView<TextView>(R.id.tvSure).setOnClickListener {
                        privateDialog()
                        dialog.dismiss()
                    }
                }
            })
            .setDimAmount(0.5f)
            .setOutCancel(false)
            .show(supportFragmentManager)
    }


    /**
     * The empty updateDrawState drops ClickableSpan's default underline and link color, leaving
     * the dark red from the ForegroundColorSpan over the same range. Each tap fetches the policy
     * afresh.
     */
    inner class MyClickableSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {}
        override fun onClick(widget: View) {
            getTextYssm()
        }
    }
}
