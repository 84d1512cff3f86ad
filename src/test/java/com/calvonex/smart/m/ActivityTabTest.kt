package com.calvonex.smart.m

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.calvonex.smart.m.ui.act.BhjtActivity
import com.calvonex.smart.m.ui.act.HuaShiActivity
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.act.MhqtActivity
import com.calvonex.smart.m.ui.act.WebActivity
import com.calvonex.smart.m.ui.act.YwqsActivity
import com.calvonex.smart.m.ui.act.ZjzdActivity
import com.calvonex.smart.m.ui.frg.ActivityFragment
import com.calvonex.smart.m.ui.frg.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** Starts the screen [intent] names (also used by UnstartedScreensTest). */
@Suppress("UNCHECKED_CAST")
internal fun follow(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

/** Lays [act] out until a shown list on it has rows; answers the first row. */
internal fun AppTest.firstRow(act: Activity): View {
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

class ActivityTabTest : AppTest() {
    @Test
    fun entriesOpenTheirListsAndRowsOpenTheirPages() {
        val main = start<MainActivity>()
        main.findViewById<View>(R.id.rbTab4).performClick()
        val tab = main.supportFragmentManager.findFragmentByTag(MainFragment::class.java.name)!!.childFragmentManager
            .findFragmentByTag(ActivityFragment::class.java.name)!!.view!!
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
            val list = follow(intent)
            firstRow(list).performClick()
            val web = nextStarted(list)
            assertEquals(listOf(WebActivity::class.java.name, page), listOf(web.component!!.className, web.getStringExtra("WebActivity:URL")))
        }
        assertEquals("$site/learn/index.html", open(R.id.llQwzs).getStringExtra("WebActivity:URL"))
    }
}
