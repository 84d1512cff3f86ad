/*
 * Shows a web page in an AgentWeb view, with a title bar and a share button, using the title, page
 * URL and image path passed as intent extras. open() packs these extras, and initUIData reads them
 * to set the title, build the ShareContent and load the page. Tapping share opens a dialog whose
 * result goes through share() to doShare(), which hands the prepared content to ShareLoginClient.
 * mAgentWeb is lateinit, so the lifecycle overrides depend on initAgentWeb having already run. A
 * flipper (vaWeb) shows the page as child 0 and an error view with a retry button as child 1.
 */
package com.calvonex.smart.m.ui.act

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.ContextCompat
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

class ShareWebActivity : BaseActivity() {

    /**
     * Set only by a main-frame load error and cleared only by retry.
     */
    private var isError: Boolean = false
    private lateinit var mAgentWeb: AgentWeb
    private lateinit var mWebView: WebView
    lateinit var mBitmap: Bitmap
    lateinit var mThumbBmpBytes: ByteArray
    lateinit var mShareContent: ShareContent

    override fun getLayoutId() = R.layout.activity_web

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { finish() }

        find<ImageView>(R.id.ivRight).setImageResource(R.mipmap.ic_share)

        // The cast requires ic_launcher to resolve to a BitmapDrawable; any other drawable type
        // throws a ClassCastException here.
        mBitmap = (ContextCompat.getDrawable(this, R.drawable.ic_launcher) as BitmapDrawable).bitmap
        // The !! throws if the conversion returns null, so the thumbnail bytes are never null
        // after this line.
        mThumbBmpBytes = BitmapUtil.bitmap2ByteArray(mBitmap)!!
        // The TITLE extra fills both of the first two arguments. The image URL is the IMG extra
        // appended to a fixed base, so a missing extra appends the text null.
        mShareContent = ShareContent(
                intent.getStringExtra(TITLE),
                intent.getStringExtra(TITLE),
                intent.getStringExtra(URL),
                "http://www.museum.example/" + intent.getStringExtra(IMG),
                mThumbBmpBytes
        )
        find<ImageView>(R.id.ivRight).setOnClickListener({
            // The dialog's result is passed through unchanged, and only its first element is used;
            // share() expects a code from "1" to "5".
            showShareDialog(supportFragmentManager, Callback<String> { share(it[0]) })
        })

        // isError is cleared before reloading; otherwise the new load's onPageFinished would
        // switch to child 1 again. The retry switches the flipper back to the page, and the old
        // AgentWeb is destroyed before the new one takes its place.
        retry.setOnClickListener({
            isError = false
            vaWeb.displayedChild = 0
            mAgentWeb.webLifeCycle.onDestroy()
            webContainer.removeAllViews()
            initAgentWeb(intent.getStringExtra(URL))
        })


        // Sets the title view as a side effect and returns the URL extra that is then loaded.
        val url = intent.run {
            this@ShareWebActivity.find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = getStringExtra(TITLE)
            getStringExtra(URL)
        }

        initAgentWeb(url)
    }

    /**
     * Each call builds a new AgentWeb in webContainer and replaces mAgentWeb, so lifecycle calls
     * reach only the latest instance; the retry destroys the one before.
     */
    private fun initAgentWeb(url: String) {
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, LinearLayout.LayoutParams(-1,-1))
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.common_colorAccent), 0)
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url)
        // Re-read after every build, so it always points at the current AgentWeb's WebView.
        mWebView = mAgentWeb.webCreator.webView
        // Both backgrounds are cleared so the page does not cover the activity's own background.
        mWebView.setBackgroundColor(Color.TRANSPARENT)
        webContainer.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * onPageFinished still fires after a failed load, so isError keeps child 1 showing instead of
     * letting the finish callback pass unnoticed. Only the page itself failing counts, not one of
     * its images or scripts.
     */
    private val mWebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (isError) {
                vaWeb.displayedChild = 1
            }
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (request?.isForMainFrame != true) return
            vaWeb.displayedChild = 1
            isError = true
        }
    }

    /**
     * Maps each dialog code to a platform name, sharing only if the needed app is installed. For
     * example, "4" with WeChat present calls doShare("WEIXIN_FRIEND"). An unknown code or a
     * missing app does nothing and shows no message.
     */
    internal fun share(type: String) {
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

    private fun doShare(platform: String) {
        // Every platform receives the same mShareContent built in initUIData. Only success gives
        // feedback; cancel and error are ignored.
        ShareLoginClient.share(this, platform, mShareContent, object : IShareListener {
            override fun onSuccess() {
                toast("分享成功")
            }

            override fun onCancel() {
            }

            override fun onError(msg: String) {
            }
        })
    }

    override fun onResume() {
        // AgentWeb is resumed before super and paused before super in onPause, so the web view
        // follows the activity's state.
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Destroys only the current instance, since any earlier one was already destroyed by
        // retry.
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    companion object {
        /**
         * The keys carry the class name as a prefix, so they are specific to this activity.
         */
        const val TITLE = "ShareWebActivity:TITLE"
        const val IMG = "ShareWebActivity:IMG"
        const val URL = "ShareWebActivity:URL"
        /**
         * Entry point that starts the activity with the three extras that initUIData reads.
         */
        fun open(context: Context, title: String, url: String, img: String) {
            context.startActivity<ShareWebActivity>(TITLE to title, URL to url, IMG to img)

        }
    }
}
