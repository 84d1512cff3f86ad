/*
 * Checks the screens reached from the mine tab. The message, collection and trace lists must show
 * the signed-in user's records seeded in the stub store, and the leave-message form must validate
 * content and contact before a suggestion is stored. A TestScheduler replaces RxJava's computation
 * scheduler for each test, so the click throttle only moves on when clock.advanceTimeBy is called.
 * fromMine taps a view on the mine tab and builds the activity from the recorded intent; openRow
 * waits for a row's text, taps that row and returns the exhibit id passed on.
 */
package com.calvonex.smart.m

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.calvonex.smart.m.ui.act.ExhibitDetailActivity
import com.calvonex.smart.m.ui.act.GuideTraceActivity
import com.calvonex.smart.m.ui.act.LeaveMessageActivity
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.act.MyCollectionActivity
import com.calvonex.smart.m.ui.act.MyMessageActivity
import com.calvonex.smart.m.ui.frg.MineFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import java.util.Date
import java.util.concurrent.TimeUnit

class MineListsTest : AppTest() {
    /** RxTool's clock: it takes one tap a second per view. */
    private val clock = TestScheduler()

    /**
     * Set before each test and cleared after it, because RxJavaPlugins is global to the JVM and
     * other tests rely on the real scheduler.
     */
    @Before
    fun setClock() = RxJavaPlugins.setComputationSchedulerHandler { clock }

    @After
    fun resetClock() = RxJavaPlugins.setComputationSchedulerHandler(null)

    /**
     * Lazy, so MainActivity starts on first use, which in these tests comes after signIn, and
     * every fromMine call in a test shares the same instance.
     */
    private val main by lazy { start<MainActivity>() }

    /** Taps [id] on the mine tab and starts the screen it opens. */
    private inline fun <reified T : Activity> fromMine(id: Int): T {
        tab(main, R.id.rbTab5, MineFragment::class.java).view!!.findViewById<View>(id).performClick()
        // Robolectric records the intent instead of starting the activity; it is checked here and
        // then built by hand.
        val i = nextStarted(main)
        assertEquals(T::class.java.name, i.component!!.className)
        return Robolectric.buildActivity(T::class.java, i).setup().get()
    }

    /** Waits for [text] in the list, taps its row and answers the exhibit id opened. */
    private fun openRow(act: Activity, text: String): Int {
        // The list fills asynchronously, so the screen's texts are polled until the wanted text
        // appears.
        waitFor(text) { later(20); screenTexts(act).contains(text) }
        val rv = act.findViewById<RecyclerView>(R.id.recyclerView)
        var row = act.window.decorView.byText<View>(text)
        // Walks up from the matching text view until the parent is the RecyclerView, so the click
        // lands on the row item itself rather than on its text.
        while (row.parent != rv) row = row.parent as View
        row.performClick()
        val i = nextStarted(act)
        assertEquals(ExhibitDetailActivity::class.java.name, i.component!!.className)
        // Returns 0 when the extra is missing, which matches none of the ids seeded below.
        return i.getIntExtra(ExhibitDetailActivity.EXHIBITID, 0)
    }

    @Test
    fun messagesCollectionAndTraceShowTheUsersItems() {
        val uid = signIn()
        synchronized(store) {
            // User uid has collected exhibit 2 and has viewed exhibit 3; the asserts below expect
            // exactly these ids back from the tapped rows.
            store.collects[uid] = mutableSetOf(2)
            store.looked.add(Triple(uid, 3, Date()))
        }
        val msgs = fromMine<MyMessageActivity>(R.id.tvLabelXx)
        waitFor("messages") { later(20); screenTexts(msgs).containsAll(listOf("闭馆通知", "新展预告")) }
        assertEquals(2, openRow(fromMine<MyCollectionActivity>(R.id.tvLabelSc), "青铜爵"))
        assertEquals(3, openRow(fromMine<GuideTraceActivity>(R.id.tvGuideTrace), "青花瓷瓶"))
    }

    @Test
    fun leaveMessageChecksContentAndContact() {
        signIn()
        val lm = fromMine<LeaveMessageActivity>(R.id.tvLeaveMessage)
        val content = lm.findViewById<EditText>(R.id.etContent)
        val contact = lm.findViewById<EditText>(R.id.etPhoneEmail)
        val submit = lm.findViewById<View>(R.id.tvSubmit)
        content.setText("讲解很好")
        submit.performClick()
        // The first, short content is refused, and the toast shown equals the content field's
        // hint.
        assertEquals(content.hint, lastToast())
        content.setText("展厅的讲解很好，希望增加夜场。")
        contact.setText("12345")
        // Each one-second advance moves the throttle past its window so that the next tap on
        // submit is handled.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        submit.performClick()
        assertEquals("手机号或邮箱格式不正确", lastToast())
        contact.setText("13800138000")
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        submit.performClick()
        waitFor("sent") { lm.findViewById<View>(R.id.llSubmitSucceed).visibility == View.VISIBLE }
        // single() also proves that only one suggestion was stored across the three taps.
        val s = synchronized(store) { store.suggestions.single() }
        assertEquals("展厅的讲解很好，希望增加夜场。", s.get("content").asString)
        assertEquals("13800138000", s.get("phone_mail").asString)
    }
}
