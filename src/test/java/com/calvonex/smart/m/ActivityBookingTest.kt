package com.calvonex.smart.m

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ViewAnimator
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.smart.m.data.AndroidInterface
import com.calvonex.smart.m.ui.act.ActiveBookActivity
import com.calvonex.smart.m.ui.act.ActiveWebActivity
import com.calvonex.smart.m.ui.act.LoginActivity
import com.calvonex.smart.m.ui.act.MyAppointmentActivity
import com.calvonex.smart.m.ui.act.WebActivity
import com.calvonex.smart.m.ui.frg.BookActiveFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ActivityBookingTest : AppTest() {
    /**
     * The !! fails the test when no row is bound at pos, which is why the test waits and runs
     * later(100) before any tap.
     */
    private fun item(rv: RecyclerView, pos: Int) = rv.findViewHolderForAdapterPosition(pos)!!.itemView

    @Test
    fun typesListHistoryAndActivityPageWithItsBridge() {
        signIn()
        val act = start<ActiveBookActivity>()
        // Destructuring takes the first two BookActiveFragments in fragment order: the first is
        // used as the current list, the second as history. With fewer than two it throws.
        val (now, history) = act.supportFragmentManager.fragments.filterIsInstance<BookActiveFragment>().map { it.view!! }
        val types = now.findViewById<RecyclerView>(R.id.re_gc)
        val list = now.findViewById<RecyclerView>(R.id.rv)
        waitFor("types and list") { types.adapter!!.itemCount == 3 && list.adapter!!.itemCount == 2 }
        // Lets the RecyclerViews lay out their rows, so texts() and item() can see them.
        later(100)
        assertEquals(listOf("全部", "亲子活动", "讲座"), texts(types))
        // Choosing a type reloads the list with that type only.
        item(types, 2).performClick()
        waitFor("lectures") { list.adapter!!.itemCount == 1 }
        later(100)
        // The last activity_list request must carry type=lecture, so tapping the 讲座 entry is what
        // sent that value.
        assertEquals("lecture", server.requests.last { it.path!!.contains("activity_list") }.requestUrl!!.queryParameter("type"))
        assertEquals(listOf("青铜器里的中国", "2025-07-05 至 2025-07-20", "可报名"), texts(list))
        item(list, 0).performClick()
        val open = nextStarted(act)
        assertEquals("http://www.museum.example/act/2", open.getStringExtra("ActiveWebActivity:URL"))

        // The activity's page talks to the app through the "android" bridge.
        val page = Robolectric.buildActivity(ActiveWebActivity::class.java, open).setup().get()
        val web = web(page)
        assertEquals("http://www.museum.example/act/2", shadowOf(web).lastLoadedUrl)
        val bridge = shadowOf(web).getJavascriptInterface("android") as AndroidInterface
        // callAndroid must return the token that signIn stored in UserConfig.
        assertEquals(UserConfig.api_token, bridge.callAndroid())
        bridge.toLogin()
        // later(0) drains the main looper, so the start the bridge call causes is recorded before
        // nextStarted reads it.
        later(0)
        assertEquals(LoginActivity::class.java.name, nextStarted(page).component!!.className)
        bridge.toMyAppointment()
        later(0)
        val mine = nextStarted(page)
        assertEquals(MyAppointmentActivity::class.java.name, mine.component!!.className)
        assertEquals("ACTIVE", mine.getStringExtra("FROM"))
        // A failed image leaves the page showing; the page itself failing shows the retry, which
        // puts a new web view in place of the old one.
        val va = page.findViewById<ViewAnimator>(R.id.va_web)
        failLoad(web, false)
        // Child 0 is the page. An image error, which is not for the main frame, leaves it in
        // place.
        assertEquals(0, va.displayedChild)
        failLoad(web, true)
        assertEquals(1, va.displayedChild)
        page.findViewById<View>(R.id.retry).performClick()
        assertEquals(0, va.displayedChild)
        // Retry destroys the old web view, and the container ends with exactly one child, the new
        // one.
        assertTrue(shadowOf(web).wasDestroyCalled())
        assertEquals(1, page.findViewById<ViewGroup>(R.id.web_container).childCount)

        // Past activities open as plain pages.
        val past = history.findViewById<RecyclerView>(R.id.rv)
        waitFor("history") { past.adapter!!.itemCount == 1 }
        later(100)
        item(past, 0).performClick()
        val old = nextStarted(act)
        // Past rows open WebActivity with the activity's name as title instead of
        // ActiveWebActivity.
        assertEquals(WebActivity::class.java.name, old.component!!.className)
        assertEquals("瓷器鉴赏入门", old.getStringExtra("WebActivity:TITLE"))
    }
}
