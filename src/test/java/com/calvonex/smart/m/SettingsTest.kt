/*
 * Covers the settings screen opened from the mine tab: clearing the cache, opening the privacy
 * policy from a link inside a dialog, and logging out. It also covers the version check, whose
 * up-to-date dialog must reappear after a saved and restored instance, and which then downloads a
 * published update and starts its install. A TestScheduler replaces RxJava's computation scheduler
 * so the click throttle only lets a tap through after clock.advanceTimeBy. The OkHttpClient
 * java.util.logging logger is captured during the update check to confirm that a given string
 * never appears in any logged message.
 */
package com.calvonex.smart.m

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.smart.m.ui.act.INKnowDetailActivity
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.act.SettingsActivity
import com.calvonex.smart.m.ui.frg.MineFragment
import com.calvonex.stubs.server.StandIns
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import okhttp3.OkHttpClient
import java.io.File
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import java.util.concurrent.TimeUnit
import com.calvonex.basic.R as B

class SettingsTest : AppTest() {
    /** RxTool's clock: it takes one tap a second per view. */
    private val clock = TestScheduler()

    /**
     * Global to the JVM, so it is set before each test and cleared after it.
     */
    @Before
    fun setClock() = RxJavaPlugins.setComputationSchedulerHandler { clock }

    @After
    fun resetClock() = RxJavaPlugins.setComputationSchedulerHandler(null)

    /** Settings, opened from the mine tab. */
    private fun settings(): ActivityController<SettingsActivity> {
        val main = start<MainActivity>()
        tab(main, R.id.rbTab5, MineFragment::class.java).view!!.findViewById<View>(R.id.ivSettings).performClick()
        // The activity is built from the intent the mine tab recorded, so it receives the same
        // extras a real start would.
        return Robolectric.buildActivity(SettingsActivity::class.java, nextStarted(main)).setup()
    }

    /** The guide tab's permission request may be queued before the intent looked for. */
    private fun awaitStarted(act: Activity, what: String, match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        // Takes recorded intents in order until one matches; those that do not match, such as a
        // permission request, are consumed and dropped.
        waitFor(what) { found = generateSequence { nextStarted(act) }.firstOrNull(match); found != null }
        return found!!
    }

    @Test
    fun clearsCacheShowsPolicyAndLogsOut() {
        signIn()
        val set = settings().get()
        // A file placed in cacheDir, so the check proves that clearing really deletes files.
        val junk = File(set.cacheDir, "junk").apply { writeText("x") }
        set.findViewById<View>(R.id.tvClearCache).performClick()
        assertFalse(junk.exists())
        assertEquals("清除缓存成功", lastToast())

        set.findViewById<View>(R.id.tvYS).performClick()
        later(0)
        val tv = dialogs(set).single().view!!.findViewById<TextView>(R.id.tvContent)
        (tv.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(tv) }
        val policy = awaitStarted(set, "policy") { it.component != null }
        assertEquals(INKnowDetailActivity::class.java.name, policy.component!!.className)
        assertEquals("隐私政策", policy.getStringExtra("TITLE"))

        val logout = set.findViewById<TextView>(R.id.tvLogout)
        assertEquals("退出登录", logout.text.toString())
        logout.performClick()
        // Logging out clears the stored login flag, and the same view then reads as the login
        // entry.
        assertFalse(UserConfig.isLogin)
        assertEquals("登录", logout.text.toString())
    }

    @Test
    fun updateCheckDownloadsAndInstalls() {
        // The storage permissions are granted up front so the download to external storage runs
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The update check's key and secret are not written to the log.
        val logged = mutableListOf<String>()
        val log = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            // Synchronized because OkHttp may log from its own threads while the test reads the
            // list.
            override fun publish(r: LogRecord) = synchronized(logged) { logged.add(r.message); Unit }
            override fun flush() {}
            override fun close() {}
        }
        log.addHandler(handler)
        val first = settings()
        fun shown(a: SettingsActivity, message: String) = dialogs(a).singleOrNull()?.view
            ?.takeIf { it.findViewById<TextView>(B.id.tvMessage).text == message }
        first.get().findViewById<View>(R.id.llVersion).performClick()
        waitFor("latest") { shown(first.get(), "当前安装的已是最新版本。") != null }
        // Restored by the system (after the process died), the screen shows the dialog again.
        val state = Bundle().also { first.saveInstanceState(it) }
        val set = Robolectric.buildActivity(SettingsActivity::class.java, first.get().intent).setup(state).get()
        val version = set.findViewById<View>(R.id.llVersion)
        fun dialog(message: String) = shown(set, message)
        dialog("当前安装的已是最新版本。")!!.findViewById<View>(B.id.btnPos).performClick()

        val apk = "PK new version".toByteArray()
        // Publishes version 2 with this APK content, so the next check finds a newer version and
        // the download must save exactly these bytes.
        StandIns.update.publish(2, "1.1", "修复问题", apk)
        // Moves the throttle clock forward so the next tap on the version row is handled.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        version.performClick()
        waitFor("newer") { dialog("检测到新版本，是否更新？") != null }
        dialog("检测到新版本，是否更新？")!!.findViewById<View>(B.id.btnPos).performClick()
        val install = awaitStarted(set, "install") { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        // Exactly one file must be saved in the Update directory of external storage, and the
        // install intent must point at it by name.
        val saved = File(Environment.getExternalStorageDirectory(), "Update").listFiles()!!.single()
        assertEquals(saved.name, install.data!!.lastPathSegment)
        assertArrayEquals(apk, saved.readBytes())
        log.removeHandler(handler)
        // Checked after the handler is removed, so nothing logged later is counted.
        assertTrue(synchronized(logged) { logged.none { "YOUR_APP_SECRET" in it } })
    }
}
