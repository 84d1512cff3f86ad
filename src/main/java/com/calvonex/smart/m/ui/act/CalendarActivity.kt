/*
 * Shows a visit-date web page in an AgentWeb view and returns the date the page picks to the
 * calling screen. initWeb builds the view and loads a URL that carries the "NOON" int extra. A
 * main-frame load error switches va_web to its retry child, and a throttled tap on retry rebuilds
 * the web view. When the page raises a JavaScript alert, its message goes back as the "DATETIME"
 * extra with RESULT_OK and the activity finishes. Resume, pause and destroy are passed on to the
 * current AgentWeb's web lifecycle.
 */
package com.calvonex.smart.m.ui.act

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.smart.m.R
import com.jaeger.library.StatusBarUtil
import com.jakewharton.rxbinding2.view.RxView
import com.just.agentweb.AgentWeb

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_home_web_view.*
import org.jetbrains.anko.find

class CalendarActivity :BaseActivity(){

    /**
     * Replaced on each initWeb call, so the lifecycle callbacks and the retry handler always act
     * on the most recent instance.
     */
    lateinit var mAgentWeb: AgentWeb
    lateinit var mWebView: WebView

    override fun getLayoutId(): Int = R.layout.activity_home_web_view

    override fun initUIData() {
        initView()
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "参观日期"
        // A missing extra gives 0, which still goes into the noon query parameter.
        initWeb(intent.getIntExtra("NOON",0))
    }

    fun initView(){
        //透明状态栏
        StatusBarUtil.setTransparent(this)
        //状态栏字体黑色
        StatusBarUtil.setLightMode(this)
        //左边按钮返回
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // throttleFirst drops further taps for 2 seconds. A retry switches the flipper back to
        // child 0, destroys the old AgentWeb and builds a new one with the same NOON extra.
        RxView.clicks(retry).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            override fun accept(t: Any) {
                va_web.displayedChild = 0
                // The old instance is destroyed before its views are removed and a new one is
                // built, so two WebViews never stay alive side by side.
                mAgentWeb.webLifeCycle.onDestroy()
                web_container.removeAllViews()
                initWeb(intent.getIntExtra("NOON",0))
            }
        })
        retry.visibility = View.GONE
    }

    /**
     * 加载参观日期页面
     */
    fun initWeb(noon : Int){

        // Adds a WebView that fills web_container (-1 is MATCH_PARENT) and loads the page with the
        // given noon value, e.g. noon=1 ends the URL with "&noon=1".
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(this.web_container, LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.common_colorAccent), 0)
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebChromeClient(mWebChromeClient)
                .createAgentWeb()
                .ready()
                .go("http://www.museum.example/api/service/ticket_remain?p=a&noon=$noon")

        // Kept only so the new WebView can be styled to show the container's transparent
        // background.
        mWebView = mAgentWeb.webCreator.webView

        // 透明背景
        mWebView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        mWebView.overScrollMode = View.OVER_SCROLL_NEVER

        web_container.setBackgroundColor(android.graphics.Color.TRANSPARENT)

    }

    private val mWebViewClient = object : WebViewClient(){

        // On newer platforms this is also called for failed subresources; only an error of the
        // page itself switches to child 1, the retry view.
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (request?.isForMainFrame != true) return
            va_web.displayedChild = 1
        }
    }

    private val mWebChromeClient = object : WebChromeClient(){

        // The alert is used as the return channel. Returning true marks it as handled, and
        // result.cancel() releases the waiting script.
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            val intent = Intent()
            intent.putExtra("DATETIME",message)
            // The result is set before finish() so the caller receives DATETIME.
            setResult(Activity.RESULT_OK, intent)
            finish()
            result.cancel()
            return true
        }
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }
}
