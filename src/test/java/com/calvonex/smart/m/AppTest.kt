package com.calvonex.smart.m

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.smart.m.ui.frg.MainFragment
import com.calvonex.stubs.server.MuseumStore
import com.calvonex.stubs.server.StandIns
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs the app under Robolectric against the stand-in servers (a fresh store per test). */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server get() = StandIns.museum
    val store: MuseumStore get() = StandIns.museum.store

    @Before
    fun startStandIns() {
        StandIns.start().reset()
        // Kotpref keeps the first test's preferences for the whole JVM: each test starts signed out.
        UserConfig.clear()
        // The consent dialog is its own job; the other screens start past it.
        UserConfig.privacy = 0
    }

    /** Runs the main looper (where the app's HTTP results land) until [done] holds. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Runs the main looper until the stand-in has had no new request for [quietMs] (the screen's loads are done). */
    fun settle(quietMs: Long = 300) {
        var count = -1
        var since = 0L
        waitFor("the screen to settle") {
            val n = synchronized(store) { server.requests.size }
            if (n != count) { count = n; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since >= quietMs
        }
    }

    fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    inline fun <reified T : Activity> start(vararg extras: Pair<String, Any?>): T {
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), T::class.java)
        extras.forEach { (k, v) ->
            when (v) {
                is String -> intent.putExtra(k, v)
                is Int -> intent.putExtra(k, v)
                is java.io.Serializable -> intent.putExtra(k, v)
            }
        }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Registers an account in the store and stores its credentials as the app does after a login. */
    fun signIn(email: String = "visitor@example.org"): Int {
        val t = synchronized(store) { store.register(email, "secret1", store.sendCode(email, 1)) }
        UserConfig.uid = t["uid"].asInt
        UserConfig.api_token = t["api_token"].asString
        UserConfig.isLogin = true
        return UserConfig.uid
    }

    /** The next screen started, passing over the guide tab's location permission request. */
    /** Taps MainActivity's bottom button [button] and answers the tab [page] it shows. */
    fun <T : Fragment> tab(main: FragmentActivity, button: Int, page: Class<T>): T {
        main.findViewById<View>(button).performClick()
        later(100)
        return page.cast(main.supportFragmentManager.findFragmentByTag(MainFragment::class.java.name)!!
            .childFragmentManager.findFragmentByTag(page.name))!!
    }

    fun nextStarted(activity: Activity) = shadowOf(activity).run {
        var next = nextStartedActivity
        while (next?.action == PackageManager.ACTION_REQUEST_PERMISSIONS) next = nextStartedActivity
        next
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** The web view of the page [a] shows. */
    fun web(a: Activity) = a.window.decorView.findViewWithTag<ViewGroup>("agentweb").getChildAt(0) as WebView

    /** Tells [web]'s client that a load failed: the page itself ([mainFrame]) or one of its images. */
    fun failLoad(web: WebView, mainFrame: Boolean) = shadowOf(web).webViewClient.onReceivedError(web, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(web.url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }, object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
    })

    /** All visible texts under [root], in order. */
    fun texts(root: View?): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View?) {
            if (v == null || v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun screenTexts(activity: Activity) = texts(activity.window.decorView)

    fun dialogs(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()

    fun <T : View> View.byText(text: String): T {
        var found: View? = null
        fun walk(v: View) {
            if (found != null) return
            if (v is TextView && v.text.toString() == text) { found = v; return }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(this)
        @Suppress("UNCHECKED_CAST")
        return (found ?: throw AssertionError("no view with text $text")) as T
    }

    /** Starts the screen [intent] names. */
    @Suppress("UNCHECKED_CAST")
    fun follow(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Lays [act] out until a shown list on it has rows; answers the first row. */
    fun firstRow(act: Activity): View {
        val root = act.window.decorView
        fun lists(v: View): List<RecyclerView> = (if (v is RecyclerView) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())
        var row: View? = null
        waitFor("a list row") {
            val spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
            root.measure(spec, spec)
            root.layout(0, 0, 1000, 1000)
            row = lists(root).firstOrNull { it.isShown && it.childCount > 0 }?.getChildAt(0)
            row != null
        }
        return row!!
    }
}
