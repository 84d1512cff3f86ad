/*
 * Shows a web page in an AgentWeb view with a back button, a title and, when a picture URL is
 * given, a share button. The open helper packs the title, page URL and picture URL into the
 * intent, and initUIData reads them back. initUIData then builds the web view through initAgentWeb
 * and, for a non-blank picture URL, prepares the share content. Tapping share opens a dialog whose
 * choice code reaches share, which checks that the matching app is installed before doShare sends
 * the content. The activity's resume, pause and destroy calls are forwarded to whichever AgentWeb
 * instance is current.
 */
package com.calvonex.smart.m.ui.act

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.tool.BitmapUtil
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.calvonex.smart.m.dailog.showShareDialog
import com.calvonex.zwf.sharelogin.IShareListener
import com.calvonex.zwf.sharelogin.ShareLoginClient
import com.calvonex.zwf.sharelogin.content.ShareContent
import com.jaeger.library.StatusBarUtil
import com.just.agentweb.AgentWeb

import kotlinx.android.synthetic.main.activity_web.*

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class WebActivity : BaseActivity() {

    companion object {
        /**
         * Keys under which open stores the three extras and initUIData reads them back.
         */
        private const val TITLE = "WebActivity:TITLE"
        private const val URL = "WebActivity:URL"
        private const val PIC = "WebActivity:PIC"

        fun open(context: Context, title: String, url: String, picUrl: String) {
            context.startActivity<WebActivity>(TITLE to title, URL to url, PIC to picUrl)
        }
    }

    private lateinit var mAgentWeb: AgentWeb
    private lateinit var mWebView: WebView
    /**
     * These two are set only when the picture URL is non-blank; doShare reads mShareContent, and
     * the share button that leads there exists only in that case.
     */
    private lateinit var mThumbBmpBytes: ByteArray
    private lateinit var mShareContent: ShareContent

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        val picUrl = intent.getStringExtra(PIC)
        val title = intent.getStringExtra(TITLE)
        val url = intent.getStringExtra(URL)

        //           标题
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { finish() }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = title
        // Retry shows child 0 again, destroys the old AgentWeb and builds a new one, replacing
        // mAgentWeb, so the lifecycle calls below act on the newest instance.
        retry.setOnClickListener {
            vaWeb.displayedChild = 0
            mAgentWeb.webLifeCycle.onDestroy()
            webContainer.removeAllViews()
            initAgentWeb(url)
        }
        initAgentWeb(url)
        // The share button and its content are prepared only for a non-blank picture URL, so a
        // page opened without one shows no share action.
        if (picUrl.isNotBlank()) {
            val ivShare = find<ImageView>(R.id.ivRight)
            ivShare.setImageResource(R.mipmap.ic_share)
            // The dialog hands back a type code as a string, and share maps that code to a
            // platform.
            RxTool.rxClick(ivShare, object : Callback<Any> {
                override fun call(vararg it: Any) {
                    val callback = object : Callback<String> {
                        override fun call(vararg it: String) {
                            share(it[0])
                        }
                    }
                    showShareDialog(supportFragmentManager, callback)
                }
            })
            // The thumbnail bytes come from the launcher icon, not from the image at picUrl;
            // picUrl goes into the content separately.
            mThumbBmpBytes = BitmapUtil.bitmap2ByteArray(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))!!
            // The title serves as both the share title and its description, and the link is the
            // page URL.
            mShareContent = ShareContent(title, title, url, picUrl, mThumbBmpBytes)
        }
    }

    /**
     * Builds a fresh AgentWeb inside webContainer with the accent-colored indicator and
     * STRICT_CHECK security type, and loads url. It then makes the web view and the container
     * transparent and turns off over-scrolling.
     */
    private fun initAgentWeb(url: String) {
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                webContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator(ContextCompat.getColor(this, R.color.common_colorAccent), 0)
            .setWebViewClient(mWebViewClient)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .createAgentWeb()
            .ready()
            .go(url)
        mWebView = mAgentWeb.webCreator.webView
        mWebView.setBackgroundColor(0)
        mWebView.overScrollMode = View.OVER_SCROLL_NEVER
        webContainer.setBackgroundColor(0)
    }

    /**
     * Held once by the activity and passed to every AgentWeb built here, so the error handling
     * still applies after a retry.
     */
    private val mWebViewClient = object : WebViewClient() {
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // An error of the page itself switches the flipper to child 1 (not a failed image or
            // script). Retry switches it back to 0.
            if (request?.isForMainFrame != true) return
            vaWeb.displayedChild = 1
        }
    }

    /**
     * In resume, pause and destroy, the web view handles the event before the base class does.
     */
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

    /**
     * Codes 1 to 5 map to the platform strings below. Each case shares only when the matching
     * install check passes, so an unknown code or a missing app does nothing.
     */
    fun share(type: String) {
        when (type) {
            "1" -> {
                if (ShareLoginClient.isQQInstalled(this)) {

                    doShare("QQ_ZONE")
                }

            }
            "2" -> {
                if (ShareLoginClient.isWBInstalled(this)) {

                    doShare("WEIBO_TIME_LINE")
                }

            }
            "3" -> {
                if (ShareLoginClient.isWXInstalled(this)) {

                    doShare("WEIXIN_FRIEND_ZONE")
                }

            }
            "4" -> {
                if (ShareLoginClient.isWXInstalled(this)) {

                    doShare("WEIXIN_FRIEND")
                }

            }
            "5" -> {
                if (ShareLoginClient.isQQInstalled(this)) {

                    doShare("QQ_FRIEND")
                }

            }
        }
    }

    /**
     * Hands the prepared content to ShareLoginClient for the given platform. Only success gives
     * feedback, a toast, while cancel and error are ignored.
     */
    private fun doShare(platform: String) {
        ShareLoginClient.share(this, platform, mShareContent, object : IShareListener {
            override fun onSuccess() {
                toast("分享成功")
            }

            override fun onCancel() {
            }

            override fun onError(msg: String?) {
            }
        })
    }
}
