/*
 * Tests of LauncherActivity's privacy consent, with UserConfig.privacy as the stored flag: at 1
 * the dialog shows, and after an agree it is 0 and later launches skip it. Agreeing stores 0, then
 * after a 2000 ms delay the launcher starts MainActivity and finishes. Declining opens a second
 * dialog whose "yes" returns to the first and whose "no" finishes with the flag still 1. The
 * policy link is a ClickableSpan in the dialog text, and it opens INKnowDetailActivity with the
 * server's privacy title and content.
 */
package com.calvonex.smart.m

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.smart.m.ui.act.INKnowDetailActivity
import com.calvonex.smart.m.ui.act.LauncherActivity
import com.calvonex.smart.m.ui.act.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LaunchTest : AppTest() {
    @Test
    fun agreeStoresConsentAndOpensMain() {
        UserConfig.privacy = 1
        val act = start<LauncherActivity>()
        val dialog = dialogs(act).single().view!!
        dialog.findViewById<TextView>(R.id.tvSure).performClick()
        assertEquals(0, UserConfig.privacy)
        later(2000)
        assertEquals(MainActivity::class.java.name, nextStarted(act).component!!.className)
        assertTrue(act.isFinishing)
        // A later launch skips the dialog.
        val again = start<LauncherActivity>()
        assertTrue(dialogs(again).isEmpty())
        later(2000)
        assertEquals(MainActivity::class.java.name, nextStarted(again).component!!.className)
    }

    @Test
    fun policyTitleShowsThePolicyAndDeclineAsksAgain() {
        UserConfig.privacy = 1
        val act = start<LauncherActivity>()
        // Nullable lookup: only the first dialog has tvContent, so null means the decline dialog
        // is showing.
        fun content() = dialogs(act).single().view!!.findViewById<TextView?>(R.id.tvContent)
        fun tap(id: Int) {
            dialogs(act).single().view!!.findViewById<View>(id).performClick()
            // Running the main looper lets the dialog swap finish before the next lookup.
            shadowOf(Looper.getMainLooper()).idle()
        }
        val text = content()!!.text as Spanned
        // The first ClickableSpan in the consent text is the policy link.
        text.getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(content()!!)
        waitFor("policy screen") { shadowOf(act).peekNextStartedActivity() != null }
        val policy = Robolectric.buildActivity(INKnowDetailActivity::class.java, nextStarted(act)).setup().get()
        val seed = store.seed.getAsJsonObject("privacy")
        assertTrue(screenTexts(policy).containsAll(listOf(seed["title"].asString, seed["content"].asString)))
        // Decline: the second dialog; its "yes" goes back to the first, its "no" leaves.
        tap(R.id.tvNo)
        assertNull(content())
        tap(R.id.tvSure)
        assertNotNull(content())
        tap(R.id.tvNo)
        // The first "no" declines the consent dialog again, and the second "no" on the decline
        // dialog closes the launcher.
        tap(R.id.tvNo)
        assertTrue(act.isFinishing)
        assertEquals(1, UserConfig.privacy)
    }
}
