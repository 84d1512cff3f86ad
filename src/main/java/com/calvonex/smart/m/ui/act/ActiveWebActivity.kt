/*
 * Hosts a web page in an AgentWeb view, taking its title and address from the intent extras that
 * open() puts in. initView sets up the title bar, loads the page through initWeb and arms the
 * retry button. mWebViewClient flips va_web to its error child when the main page fails, and retry
 * flips it back and rebuilds AgentWeb. mAgentWeb is shared state, and every lifecycle callback
 * forwards to whichever instance initWeb made last.
 */
package com.calvonex.smart.m.ui.act

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.smart.m.R
import com.calvonex.smart.m.data.AndroidInterface
import com.jaeger.library.StatusBarUtil
import com.jakewharton.rxbinding2.view.RxView
import com.just.agentweb.AgentWeb
import kotlinx.android.synthetic.main.activity_home_web_view.*
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit
import android.widget.ImageView

class ActiveWebActivity : BaseActivity() {

  lateinit var mAgentWeb: AgentWeb
  lateinit var mWebView: WebView
  /**
   * This is read from the "ticket_id" extra, which open() does not set, so it is 0 when the screen
   * is opened through open().
   */
  var ticket_id: Int = 0

  companion object {
    const val TITLE = "ActiveWebActivity:TITLE"
    const val URL = "ActiveWebActivity:URL"
    /**
     * Puts the title and URL under the TITLE and URL keys that initView reads back.
     */
    fun open(context: Context, title: String, url: String) {
      context.startActivity<ActiveWebActivity>(
        TITLE to title,
        URL to url
      )
    }

  }

  override fun getLayoutId(): Int {
    return R.layout.activity_home_web_view
  }

  override fun initUIData() {
    initView()
  }


  fun initView() {
    StatusBarUtil.setTransparent(this)
    StatusBarUtil.setLightMode(this)
    find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
    find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener {
      finish()
    }
    find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = intent.getStringExtra(TITLE)
    initWeb(intent.getStringExtra(URL))
    ticket_id = intent.getIntExtra("ticket_id", 0)
    // throttleFirst passes the first click and drops any others for two seconds, so rapid taps
    // cannot start several teardowns and rebuilds.
    RxView.clicks(retry).throttleFirst(2, TimeUnit.SECONDS)
      .subscribe {

        // Child 0 of va_web holds the web content and child 1 is the error view, so this hides the
        // error before reloading.
        va_web.displayedChild = 0
        // Destroys the old AgentWeb, then builds a fresh one and replaces mAgentWeb, so the
        // lifecycle calls below always reach the latest one.
        mAgentWeb.webLifeCycle.onDestroy()
        // The new AgentWeb attaches itself to the same container, so clearing it first keeps the
        // old web view from staying beside the new one.
        web_container.removeAllViews()
        initWeb(intent.getStringExtra(URL))
      }
    retry.visibility = View.GONE
  }

  fun initWeb(url: String) {
    mAgentWeb = AgentWeb.with(this)
      .setAgentWebParent(web_container, LinearLayout.LayoutParams(-1, -1))
      .useDefaultIndicator(ContextCompat.getColor(this, R.color.common_colorAccent), 0)//设置进度条
      .setWebViewClient(mWebViewClient)
      .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
      .createAgentWeb()
      .ready()
      .go(url)

    // The WebView exists only after createAgentWeb, so these settings are applied after loading of
    // the URL has already started.
    mWebView = mAgentWeb.webCreator.webView
    mWebView.setBackgroundColor(0)//设置白屏颜色
    mWebView.overScrollMode = View.OVER_SCROLL_NEVER
    web_container.setBackgroundColor(0)
    // The AndroidInterface object is bound to this AgentWeb instance, so each rebuild registers a
    // new object for page scripts under the name android.
    mAgentWeb.jsInterfaceHolder.addJavaObject("android", AndroidInterface(mAgentWeb, this))
  }

  /**
   * This client is created with the activity, before initWeb first uses it, and the same object is
   * reused on every rebuild.
   */
  private val mWebViewClient = object : WebViewClient() {
    override fun onReceivedError(
      view: WebView?,
      request: WebResourceRequest?,
      error: WebResourceError?
    ) {
      super.onReceivedError(view, request, error)
      // An error of the page itself swaps to the retry view; a failed image or script does not.
      if (request?.isForMainFrame != true) return
      va_web.displayedChild = 1
    }
  }


  /**
   * mAgentWeb is lateinit, so onResume, onPause and onDestroy depend on initWeb having run during
   * setup; otherwise the access throws.
   */
  override fun onResume() {
    mAgentWeb.webLifeCycle.onResume()//恢复
    super.onResume()
  }

  override fun onPause() {
    mAgentWeb.webLifeCycle.onPause()//暂停应用内所有WebView
    super.onPause()

  }

  override fun onDestroy() {
    mAgentWeb.webLifeCycle.onDestroy()//销毁AgentWeb,在onDestroy 调用。
    super.onDestroy()
  }
}
