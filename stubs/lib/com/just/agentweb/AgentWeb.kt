// Stand-in for AgentWeb (com.just.agentweb): an android.webkit.WebView with JavaScript on, added to
// the given parent, with a thin progress bar on top.
package com.just.agentweb

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

class AgentWeb private constructor(builder: Builder) {
    enum class SecurityType { STRICT_CHECK }

    class WebCreator(val webView: WebView)

    class WebLifeCycle(private val webView: WebView) {
        /**
         * Unlike AgentWeb, whose lifecycle also resumes and pauses the WebView JavaScript timers,
         * these two only forward to the WebView's own onResume and onPause.
         */
        fun onResume() = webView.onResume()

        fun onPause() = webView.onPause()

        fun onDestroy() {
            (webView.parent as ViewGroup?)?.removeView(webView)
            webView.destroy()
        }
    }

    class JsInterfaceHolder(private val webView: WebView) {
        fun addJavaObject(name: String, obj: Any) = apply { webView.addJavascriptInterface(obj, name) }
    }

    val webCreator = WebCreator(WebView(builder.activity))
    val webLifeCycle = WebLifeCycle(webCreator.webView)
    val jsInterfaceHolder = JsInterfaceHolder(webCreator.webView)

    init {
        val activity = builder.activity
        val webView = webCreator.webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        builder.webViewClient?.let { webView.webViewClient = it }
        val frame = FrameLayout(activity)
        frame.tag = TAG
        frame.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val chrome = builder.webChromeClient
        // Unlike AgentWeb, which keeps its indicator and forwards progress to a client given here,
        // a custom WebChromeClient leaves this stub with no progress bar.
        if (chrome != null) {
            webView.webChromeClient = chrome
        } else {
            val bar = View(activity)
            bar.setBackgroundColor(builder.indicatorColor)
            bar.pivotX = 0f
            bar.scaleX = 0f
            val height = if (builder.indicatorHeight > 0) builder.indicatorHeight else 3
            frame.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (height * activity.resources.displayMetrics.density).toInt()))
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    bar.scaleX = newProgress / 100f
                    bar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                }
            }
        }
        builder.parent.addView(frame, builder.layoutParams)
    }

    fun ready() = this

    fun go(url: String) = apply { webCreator.webView.loadUrl(url) }

    class Builder(internal val activity: Activity) {
        internal lateinit var parent: ViewGroup
        internal lateinit var layoutParams: ViewGroup.LayoutParams
        internal var indicatorColor = 0
        internal var indicatorHeight = 0
        internal var webViewClient: WebViewClient? = null
        internal var webChromeClient: WebChromeClient? = null

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        /** height in dp; 0 takes the default. */
        fun useDefaultIndicator(color: Int, height: Int) = apply {
            indicatorColor = color
            indicatorHeight = height
        }

        fun setWebViewClient(client: WebViewClient) = apply { webViewClient = client }

        fun setWebChromeClient(client: WebChromeClient) = apply { webChromeClient = client }

        /** The only type used; JavaScript interfaces are safe on every supported API level. */
        fun setSecurityType(type: SecurityType) = this

        fun createAgentWeb() = AgentWeb(this)
    }

    companion object {
        private const val TAG = "agentweb"

        @JvmStatic
        fun with(activity: Activity) = Builder(activity)
    }
}
