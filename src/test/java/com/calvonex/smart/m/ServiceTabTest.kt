/*
 * Checks where the service tab's entries lead. Four entries open WebActivity with a given title
 * extra. The ticket entry opens the login when signed out, BookActivity when signed in with no
 * entrance page configured, and WebActivity with the server's entrance URL when one is configured.
 * serviceTab starts MainActivity and switches to the tab; tap clicks a view and returns the next
 * intent Robolectric recorded, or null.
 */
package com.calvonex.smart.m

import android.content.Intent
import android.view.View
import com.calvonex.smart.m.ui.act.BookActivity
import com.calvonex.smart.m.ui.act.LoginActivity
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.act.WebActivity
import com.calvonex.smart.m.ui.frg.ServiceFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class ServiceTabTest : AppTest() {
    private fun serviceTab(): Pair<MainActivity, View> {
        val act = start<MainActivity>()
        return act to tab(act, R.id.rbTab2, ServiceFragment::class.java).view!!
    }

    private fun tap(act: MainActivity, tab: View, id: Int): Intent? {
        tab.findViewById<View>(id).performClick()
        return nextStarted(act)
    }

    @Test
    fun servicePagesAndTicketEntry() {
        val (act, tab) = serviceTab()
        // Each entry is paired with the title its WebActivity intent must carry under
        // "WebActivity:TITLE".
        listOf(R.id.llCgfw to "参观服务", R.id.llJjfw to "讲解服务", R.id.ivJjyy to "讲解预约", R.id.ivCwyy to "车位预约")
            .forEach { (id, title) ->
                val i = tap(act, tab, id)
                assertEquals(WebActivity::class.java.name, i!!.component!!.className)
                assertEquals(title, i.getStringExtra("WebActivity:TITLE"))
            }
        // No entrance page from the server: in-app booking, behind the login.
        assertEquals(LoginActivity::class.java.name, tap(act, tab, R.id.ivMpyy)!!.component!!.className)
        signIn()
        Thread.sleep(1100) // the entry ignores taps within a second of the last
        assertEquals(BookActivity::class.java.name, tap(act, tab, R.id.ivMpyy)!!.component!!.className)
    }

    @Test
    fun entrancePageFromServerOpensInWebActivity() {
        val url = "http://museum.example/api/ticket/entrance"
        // Puts an entrance URL into the stub config; finally sets it back to empty so other tests
        // see no entrance page.
        store.seed.addProperty("pw_intrance", url)
        try {
            val (act, tab) = serviceTab()
            // Taps before the answer arrives open the login; the entry ignores taps within 1 s.
            var i: Intent? = null
            // Tapping repeats until the config answer has arrived and the tap opens WebActivity.
            // Earlier taps record a login intent or nothing, and the loop keeps going either way.
            waitFor("entrance page") { i = tap(act, tab, R.id.ivMpyy); i?.component?.className == WebActivity::class.java.name }
            assertEquals(url, i!!.getStringExtra("WebActivity:URL"))
        } finally {
            store.seed.addProperty("pw_intrance", "")
        }
    }
}
