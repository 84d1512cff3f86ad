/*
 * Starts each screen by intent with start(), drives it through clicks or its web view's callbacks,
 * and checks the intent it starts next through nextStarted, the result it returns, or what the
 * server and its store received. Screens that load data are waited on with firstRow or waitFor,
 * since their results land on the main looper.
 */
package com.calvonex.smart.m

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.widget.TextView
import com.calvonex.basic.project.config.AppConfig
import com.calvonex.smart.m.bean.Ticket
import com.calvonex.smart.m.ui.act.CalendarActivity
import com.calvonex.smart.m.ui.act.HomeKTActivity
import com.calvonex.smart.m.ui.act.InformationSureActivity
import com.calvonex.smart.m.ui.act.LanguageActivity
import com.calvonex.smart.m.ui.act.LoginActivity
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.act.MyAppointmentActivity
import com.calvonex.smart.m.ui.act.QuestionnaireActivity
import com.calvonex.smart.m.ui.act.RegisterSucceedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Screens nothing in the app starts, started by intent with the extras they read. */
class UnstartedScreensTest : AppTest() {
    /**
     * Every request URL the server has seen so far, copied under the store's lock, as the other
     * helpers read it.
     */
    private fun requests() = synchronized(store) { server.requests.map { it.requestUrl!! } }

    @Test
    fun questionnaireRowOpensItsPage() {
        val act = start<QuestionnaireActivity>()
        // firstRow waits until the list has laid out a row, so the click reaches the first
        // questionnaire and not an empty list.
        firstRow(act).performClick()
        val page = nextStarted(act)
        assertEquals(listOf("观众满意度调查", "http://www.museum.example/question/1.html"),
            listOf(page.getStringExtra("WebActivity:TITLE"), page.getStringExtra("WebActivity:URL")))
    }

    @Test
    fun languageChoiceIsKeptForTheMainScreen() {
        val act = start<LanguageActivity>()
        act.findViewById<View>(R.id.tvLangEn).performClick()
        assertTrue(act.isFinishing)
        val main = follow(nextStarted(act))
        assertEquals(listOf(MainActivity::class.java, 2, "en"),
            listOf(main.javaClass, AppConfig.language, main.resources.configuration.locales[0].language))
        // The main screen asks for its content in the chosen language.
        waitFor("a request with a language") { requests().any { it.queryParameter("language") != null } }
        // Checked after the wait: every request that carries a language names 2, the English
        // choice, and none names another.
        assertEquals(setOf("2"), requests().mapNotNull { it.queryParameter("language") }.toSet())
        // The main screen's own words follow the choice, both ways.
        waitFor("English words") { screenTexts(main).containsAll(listOf("Home", "Public Lectures")) }
        // The reverse choice, made in a fresh LanguageActivity, must bring the Chinese tab words
        // back on a newly started main screen.
        val back = start<LanguageActivity>()
        back.findViewById<View>(R.id.tvLangCh).performClick()
        val zh = follow(nextStarted(back))
        waitFor("Chinese words") { screenTexts(zh).containsAll(listOf("首页", "公益讲堂")) }
    }

    @Test
    fun calendarPageAlertReturnsTheDate() {
        val act = start<CalendarActivity>("NOON" to 2)
        // The retry puts a new web view in place of the old one.
        val old = act.mWebView
        act.findViewById<View>(R.id.retry).performClick()
        assertTrue(shadowOf(old).wasDestroyCalled())
        assertEquals(1, act.findViewById<ViewGroup>(R.id.web_container).childCount)
        val web = act.mWebView
        // The NOON extra reaches the page as its noon query value.
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("noon=2"))
        // The page's JavaScript alert carries the picked date; its JsResult receiver does nothing,
        // because only the screen's reaction is checked.
        web.webChromeClient!!.onJsAlert(web, web.url, "2025-07-15",
            JsResult(object : JsResult.ResultReceiver { override fun onJsResultComplete(result: JsResult) {} }))
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        assertEquals("2025-07-15", shadowOf(act).resultIntent.getStringExtra("DATETIME"))
        assertTrue(act.isFinishing)
    }

    @Test
    fun informationSureBooksOrShowsTheFailure() {
        signIn()
        val days = synchronized(store) { store.ticketDays() }
        fun confirm(type: Int, open: Boolean): InformationSureActivity {
            // An empty mark counts as an open day; the first day that matches open fills both date
            // fields of the ticket.
            val day = days.first { (it["mark"].asString == "") == open }["date"].asString
            val act = start<InformationSureActivity>("ticket" to
                Ticket(type, 1, day, day, "李四", "青年团", "110101199001011234", 0, "13800000000", 5))
            act.findViewById<View>(R.id.tvSure).performClick()
            waitFor("a dialog") { dialogs(act).isNotEmpty() }
            return act
        }
        val booked = confirm(1, true)
        val dialog = dialogs(booked).single().view!!
        // The booking must reach the store as its only ticket, and the dialog must show that
        // ticket's reserve number.
        val ticket = synchronized(store) { store.tickets.single() }
        assertEquals("李四", ticket["name"].asString)
        assertEquals(ticket["reserve_number"].asString, dialog.findViewById<TextView>(R.id.tvOrderNum).text.toString())
        dialog.findViewById<View>(R.id.tvToMyOrder).performClick()
        assertEquals(MyAppointmentActivity::class.java.name, nextStarted(booked).component!!.className)
        // A team on a closed or past day is refused: the failure dialog, whose "change" goes back.
        val refused = confirm(2, false)
        // Type 2 is sent to the team endpoint, and its refusal brings up the failure dialog.
        assertTrue(requests().last().encodedPath().endsWith("service/ticket_team"))
        dialogs(refused).single().view!!.findViewById<View>(R.id.tvChange).performClick()
        assertTrue(refused.isFinishing)
    }

    @Test
    fun homeKtRowOpensItsSharePage() {
        val act = start<HomeKTActivity>()
        firstRow(act).performClick()
        // The first row's share page is opened with its URL under the ShareWebActivity key.
        assertEquals("http://www.museum.example/kt/4", nextStarted(act).getStringExtra("ShareWebActivity:URL"))
    }

    @Test
    fun registerSucceededLeadsToLogin() {
        val act = start<RegisterSucceedActivity>()
        act.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(act).component!!.className)
        assertTrue(act.isFinishing)
    }
}
