/*
 * Drives MainActivity through Robolectric against the stub server set up by AppTest. It checks
 * three things: the device-number endpoints are called the expected number of times across a
 * recreation, the five tabs switch by their radio buttons, and pressing back twice finishes the
 * activity and kills the process. The helpers read the stub server's recorded requests and
 * bindings while holding the store's lock. exits installs a SecurityManager so that a System.exit
 * call surfaces as a SecurityException instead of ending the test JVM.
 */
package com.calvonex.smart.m

import android.os.Looper
import android.os.Process
import android.view.KeyEvent
import android.view.View
import com.calvonex.basic.project.config.AppConfig
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.frg.ActivityFragment
import com.calvonex.smart.m.ui.frg.GuideFragment
import com.calvonex.smart.m.ui.frg.HomeFragment
import com.calvonex.smart.m.ui.frg.MainFragment
import com.calvonex.smart.m.ui.frg.MineFragment
import com.calvonex.smart.m.ui.frg.ServiceFragment
import com.calvonex.stubs.server.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import java.security.Permission

class MainShellTest : AppTest() {
    /**
     * Counts recorded requests whose path begins with /api/ followed by the given name. For
     * example, calls("bind_deviceno") counts every request to /api/bind_deviceno, whatever follows
     * it in the path.
     */
    private fun calls(path: String) = synchronized(store) { server.requests.count { it.path!!.startsWith("/api/$path") } }

    /**
     * Returns the push client the store has bound to the device number now saved in AppConfig, or
     * null while nothing is bound.
     */
    private fun bound() = synchronized(store) { store.bindings[AppConfig.deviceno] }

    /** Runs [block] with System.exit turned into an exception; answers whether the app tried to exit. */
    private fun exits(block: () -> Unit): Boolean {
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check is allowed, so installing the manager and everything
            // else the block does keep working; only checkExit throws.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit")
        })
        try {
            block()
            return false
        } catch (e: SecurityException) {
            return true
        } finally {
            // Removed in finally so later tests run without the manager, whether the block
            // returned, exited or threw something else.
            System.setSecurityManager(null)
        }
    }

    @Test
    fun deviceNumberedOnceAndBoundTabsSwitchAfterRecreationBackTwiceExits() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Setup alone must request a device number and bind it to the newest push client.
        waitFor("push binding") { bound() != null && bound() == StandIns.push.clients.last() }
        val clients = StandIns.push.clients.size
        c.recreate()
        // Recreation creates a new push client, and the wait lasts until the binding has moved to
        // it.
        waitFor("binding of the new push client") { StandIns.push.clients.size > clients && bound() == StandIns.push.clients.last() }
        // One number request across both instances but two binds: the first number is kept, and
        // only the push client is bound again.
        assertEquals(listOf(1, 2), listOf(calls("request_deviceno"), calls("bind_deviceno")))

        val act = c.get()
        val tabs = act.supportFragmentManager.findFragmentByTag(MainFragment::class.java.name)!!.childFragmentManager
        val pages = listOf(HomeFragment::class.java, ServiceFragment::class.java, GuideFragment::class.java,
            ActivityFragment::class.java, MineFragment::class.java)
        // The tabs' manager holds the five tabs alone: the home pages belong to the home tab.
        assertEquals(pages, tabs.fragments.map { it.javaClass })
        // Clicking rbTab2 to rbTab5 and then rbTab1 must show pages[1] to pages[4] and then
        // pages[0]. (i + 1) % 5 wraps the last index, 4, back to the home page, and the filter
        // requires exactly one visible tab each time.
        listOf(R.id.rbTab2, R.id.rbTab3, R.id.rbTab4, R.id.rbTab5, R.id.rbTab1).forEachIndexed { i, tab ->
            act.findViewById<View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(pages[(i + 1) % 5]), pages.filter { !tabs.findFragmentByTag(it.name)!!.isHidden })
        }

        val back = { act.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        // The first back press only shows the hint toast and leaves the activity running.
        assertFalse(exits { back() })
        assertEquals("再按一下返回退出", lastToast())
        assertFalse(act.isFinishing)
        // The second press asks to exit, finishes the activity and kills the app's own process.
        assertTrue(exits { back() })
        assertTrue(act.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
