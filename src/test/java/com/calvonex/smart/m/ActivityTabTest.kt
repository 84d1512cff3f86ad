/*
 * Opens MainActivity's activity tab and walks its entries. Each tap must start the expected list
 * screen, and that screen's first row must open WebActivity on the expected page. The last entry,
 * llQwzs, opens WebActivity directly.
 */
package com.calvonex.smart.m

import android.app.Activity
import android.content.Intent
import android.view.View
import com.calvonex.smart.m.ui.act.BhjtActivity
import com.calvonex.smart.m.ui.act.HuaShiActivity
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.act.MhqtActivity
import com.calvonex.smart.m.ui.act.WebActivity
import com.calvonex.smart.m.ui.act.YwqsActivity
import com.calvonex.smart.m.ui.act.ZjzdActivity
import com.calvonex.smart.m.ui.frg.ActivityFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class ActivityTabTest : AppTest() {
    @Test
    fun entriesOpenTheirListsAndRowsOpenTheirPages() {
        val main = start<MainActivity>()
        val tab = tab(main, R.id.rbTab4, ActivityFragment::class.java).view!!
        // Taps entry and pumps the looper until a started intent with a component shows up.
        // firstOrNull drops intents without one, and generateSequence ends when nextStarted
        // returns null.
        fun open(entry: Int): Intent {
            tab.findViewById<View>(entry).performClick()
            var next: Intent? = null
            // The guide tab's permission request may come in between.
            waitFor("next screen") { next = generateSequence { nextStarted(main) }.firstOrNull { it.component != null }; next != null }
            return next!!
        }
        val site = "http://www.museum.example"
        listOf(Triple(R.id.llBhjt, BhjtActivity::class.java, "$site/bhjt/1"),
            Triple(R.id.llHs, HuaShiActivity::class.java, "$site/kt/3"),
            Triple(R.id.tvYsqw, YwqsActivity::class.java, "$site/video/ywqs1.html"),
            Triple(R.id.tvMhqt, MhqtActivity::class.java, "$site/video/mhqt1.html"),
            Triple(R.id.tvZjzd, ZjzdActivity::class.java, "$site/video/zjzd1.html")).forEach { (entry, screen, page) ->
            val intent = open(entry)
            assertEquals(screen.name, intent.component!!.className)
            // Starts the list screen with the very intent the tab sent, so its extras reach it.
            val list = follow(intent)
            firstRow(list).performClick()
            val web = nextStarted(list)
            // Class and URL are compared as one list, so a failure shows both values together.
            assertEquals(listOf(WebActivity::class.java.name, page), listOf(web.component!!.className, web.getStringExtra("WebActivity:URL")))
        }
        assertEquals("$site/learn/index.html", open(R.id.llQwzs).getStringExtra("WebActivity:URL"))
    }
}
