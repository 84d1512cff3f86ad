/*
 * Drives ticket booking in BookActivity against the stub store, which holds the days on sale, the
 * quotas and the booked tickets. Each of its two pages, personal and team, shows a date grid of
 * seven weekday heads followed by the days on sale, three time slots and a form. book waits until
 * both grids are filled; pick taps a day and then a slot; confirm opens the recorded
 * TicketConfirmActivity and confirms it; booked compares the stored ticket with the success
 * dialog. Tests change the shared seed config (weeks on sale, closed weekday) and restore it in
 * finally, and they edit the per-slot quotas under the store's lock.
 */
package com.calvonex.smart.m

import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.smart.m.ui.act.BookActivity
import com.calvonex.smart.m.ui.act.MyAppointmentActivity
import com.calvonex.smart.m.ui.act.TicketConfirmActivity
import com.calvonex.smart.m.ui.frg.BookPersonalFragment
import com.calvonex.smart.m.ui.frg.BookTeamFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.time.LocalDateTime
import java.time.ZoneId

class TicketTest : AppTest() {
    /**
     * Two ID numbers the form accepts; id1.drop(1) serves below as an invalid one.
     */
    private val id1 = "110101199001011234"
    private val id2 = "110101201001011236"
    /**
     * The slot views in order; the slot argument of pick is a 1-based index into this list.
     */
    private val slots = listOf(R.id.tvFirst, R.id.tvSecond, R.id.tvThird)

    /** The days on sale, as the grids show them after the seven weekday heads. */
    private val days by lazy { synchronized(store) { store.ticketDays() } }
    /** Next week's Tuesday and Wednesday: always after today, never closed. */
    private val tue = 8
    private val wed = 9

    /**
     * The date string of day i, where index 0 is the first cell after the weekday heads.
     */
    private fun date(i: Int) = days[i]["date"].asString

    private fun <T : View> View.v(id: Int): T = findViewById(id)

    private fun View.text(id: Int) = v<TextView>(id).text.toString()

    private fun View.tap(id: Int) = v<View>(id).performClick()

    private fun View.fill(vararg f: Pair<Int, String>) = f.forEach { (id, s) -> v<TextView>(id).text = s }

    /** BookActivity once both pages show their days; answers it and the page of [cls]. */
    private fun book(cls: Class<out BaseFragment>): Pair<BookActivity, View> {
        val act = start<BookActivity>()
        val pages = act.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().map { it.view!! }
        // Each adapter holds seven heads plus one cell per day on sale, and both pages must reach
        // that count before anything is tapped.
        waitFor("days") { pages.all { it.v<RecyclerView>(R.id.rv_date).adapter!!.itemCount == 7 + days.size } }
        later(50)
        return act to act.supportFragmentManager.fragments.first { cls.isInstance(it) }.view!!
    }

    /** Day i's cell; the grid holds only the rows that fit, so it is scrolled to the day first. */
    private fun View.day(i: Int) = v<RecyclerView>(R.id.rv_date).let {
        // Adapter position 7 + i skips the weekday heads. Scrolling first gets the cell bound, so
        // the view-holder lookup finds it instead of returning null.
        it.scrollToPosition(7 + i)
        later(50)
        it.findViewHolderForAdapterPosition(7 + i)!!.itemView
    }

    private fun View.pick(day: Int, slot: Int) {
        day(day).performClick()
        // For example, slot 2 taps tvSecond.
        tap(slots[slot - 1])
    }

    /** Opens the confirmation the page started and confirms; answers it and its dialog's view. */
    private fun confirm(act: BookActivity): Pair<TicketConfirmActivity, View?> {
        val next = nextStarted(act)
        assertEquals(TicketConfirmActivity::class.java.name, next.component!!.className)
        val c = Robolectric.buildActivity(TicketConfirmActivity::class.java, next).setup().get()
        c.findViewById<View>(R.id.btnConfirm).performClick()
        // Either a dialog (success) or a toast (refusal) ends the wait; after a refusal the
        // returned dialog view is null.
        waitFor("answer") { dialogs(c).isNotEmpty() || lastToast() != null }
        return c to dialogs(c).firstOrNull()?.view
    }

    /** The booking stored and shown in the success dialog, which leads to my appointments. */
    private fun booked(c: TicketConfirmActivity, dialog: View?, vararg fields: Pair<String, String>) {
        val t = synchronized(store) { store.tickets.single() }
        // Each assert's message is the field name, so a failure shows which stored field differs.
        fields.forEach { (k, v) -> assertEquals(k, v, t[k].asString) }
        // The reservation number the store generated must be the one the success dialog shows.
        assertEquals(t["reserve_number"].asString, dialog!!.text(R.id.tvTicket))
        dialog.tap(R.id.imageView7)
        assertTrue(c.isFinishing)
        // Tapping the dialog's image closes the confirmation and opens my appointments.
        assertEquals(MyAppointmentActivity::class.java.name, nextStarted(c).component!!.className)
    }

    @Test
    fun personalTicket() {
        signIn()
        val (act, p) = book(BookPersonalFragment::class.java)
        p.pick(tue, 2)
        // The slot text is the time range followed by the places left: 30 before any booking.
        assertEquals("12:30—14:00\n余票30张", p.text(R.id.tvSecond))
        // Confirming the notice is the agreement.
        waitFor("notice") { act.supportFragmentManager.fragments.filterIsInstance<BookPersonalFragment>()[0].warning != "" }
        p.tap(R.id.tvBottom)
        later(0)
        val notice = dialogs(act).single().view!!
        // The rules come as HTML, one line each.
        assertEquals(listOf("1.", "2.", "3."), notice.text(R.id.textView15).trim().lines().map { it.take(2) })
        // Confirming the notice stands in for tapping iconAgree, which this test never taps.
        notice.tap(R.id.textView14)
        p.fill(R.id.etName to "张三", R.id.etCard to id1, R.id.etPhone to "13800000000")
        // linAdd adds a companion row, whose name and ID go into etFName and etFCard.
        p.tap(R.id.linAdd)
        p.fill(R.id.etFName to "李四", R.id.etFCard to id2)
        p.tap(R.id.btn_next)
        val (c, dialog) = confirm(act)
        assertTrue(screenTexts(c).containsAll(listOf("游客姓名    张三", "随行人员      李四", "入馆时段      12:30—14:00", "门票数量:  2")))
        // count is 2: the visitor plus one companion.
        booked(c, dialog, "enter_date" to date(tue), "name" to "张三", "phone" to "13800000000", "noon_id" to "2", "count" to "2")
        assertEquals("李四", synchronized(store) { store.tickets[0]["routers"].asJsonArray[0].asJsonObject["name"].asString })
        // Slot 2 (index 1) on Tuesday drops from 30 to 28, one place per person.
        assertEquals(28, synchronized(store) { store.quota(date(tue))[1] })
    }

    @Test
    fun teamTicket() {
        signIn()
        val (act, t) = book(BookTeamFragment::class.java)
        // The tab label is a text inside its clickable parent, so the parent is clicked.
        act.window.decorView.byText<View>("团队预约").let { (it.parent as View).performClick() }
        t.pick(wed, 3)
        t.tap(R.id.iconAgree)
        t.tap(R.id.imgTAdd)
        // The team count takes two taps on imgTAdd and children one tap on imgCAdd. The
        // confirmation shows 12 and 1, so the team count starts at 10 and children at 0.
        t.tap(R.id.imgTAdd)
        t.tap(R.id.imgCAdd)
        // The abroad choice must appear among the confirmation texts.
        t.tap(R.id.rbAbroad)
        t.fill(R.id.etTeamName to "青年旅行团", R.id.etFrom to "杭州", R.id.etLeaderName to "王五",
            R.id.etLeaderCard to id1, R.id.etLeaderPhone to "13900000000")
        t.tap(R.id.btn_next)
        val (c, dialog) = confirm(act)
        assertTrue(screenTexts(c).containsAll(listOf("青年旅行团", "国外", "王五", "12", "1", "入馆时段      14:00—16:00")))
        booked(c, dialog, "enter_date" to date(wed), "travel_name" to "青年旅行团", "name" to "王五", "team_count" to "12",
            "children" to "1", "noon_id" to "3")
        // Slot 3 on Wednesday: 30 places less team_count 12 leaves 18, so the one child is not
        // taken from the quota.
        assertEquals(18, synchronized(store) { store.quota(date(wed))[2] })
    }

    /** Next needs a date and a slot: another day drops the slot chosen, and with no days on sale none is chosen. */
    @Test
    fun dateAndSlotRequired() {
        val cfg = store.seed["tickets"].asJsonObject
        // weeks 2 puts 14 days on sale, so Tuesday and Wednesday (indexes 8 and 9) exist; weeks 0
        // puts none on sale, leaving only the seven heads.
        for (weeks in listOf(2, 0)) {
            cfg.addProperty("weeks", weeks)
            try {
                val act = start<BookActivity>()
                val (p, t) = listOf(BookPersonalFragment::class.java, BookTeamFragment::class.java)
                    .map { c -> act.supportFragmentManager.fragments.first { c.isInstance(it) }.view!! }
                waitFor("days") { listOf(p, t).all { it.v<RecyclerView>(R.id.rv_date).adapter!!.itemCount == 7 + 7 * weeks } }
                later(50)
                p.fill(R.id.etName to "张三", R.id.etCard to id1, R.id.etPhone to "13800000000")
                t.fill(R.id.etLeaderName to "王五", R.id.etLeaderCard to id1, R.id.etLeaderPhone to "13900000000")
                for (page in listOf(p, t)) {
                    if (weeks > 0) {
                        page.pick(tue, 1)
                        // Picking slot 1 on Tuesday and then tapping Wednesday must drop the slot,
                        // so next is refused.
                        page.day(wed).performClick()
                    } else {
                        // With no day on sale, tapping a slot alone must not count as a choice.
                        page.tap(R.id.tvFirst)
                    }
                    page.tap(R.id.iconAgree)
                    page.tap(R.id.btn_next)
                    assertEquals("请选择参观日期和时段", lastToast())
                    // Nothing was recorded, so the refusal kept the page from going on to
                    // confirmation.
                    assertNull(nextStarted(act))
                }
            } finally {
                // Restores the default two weeks even when an assert fails.
                cfg.addProperty("weeks", 2)
            }
        }
    }

    /** Which days and slots can be chosen, and the counts shown, on both pages. */
    @Test
    fun daysAndSlotsFollowQuotasAndTheClock() {
        val cfg = store.seed["tickets"].asJsonObject
        cfg.addProperty("closed_weekday", 0) // today stays open whatever day the run falls on
        try {
            val today = days.first { it["is_today"].asInt == 1 }["date"].asString
            synchronized(store) {
                // Remaining places per slot: today 5, 6 and 7; Tuesday 0, 1 and 30; Wednesday none
                // in any slot.
                store.quotas[today] = intArrayOf(5, 6, 7)
                store.quotas[date(tue)] = intArrayOf(0, 1, 30)
                store.quotas[date(wed)] = intArrayOf(0, 0, 0)
            }
            // Sets Robolectric's clock to 12:00 local time; by the asserts below, only that time
            // of day matters for today's slots.
            SystemClock.setCurrentTimeMillis(LocalDateTime.of(1970, 1, 2, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
            val (act, _) = book(BookPersonalFragment::class.java)
            for (page in act.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().map { it.view!! }) {
                // Today at noon the morning slot has passed.
                assertEquals(listOf("9:00—11:30\n时段已过", "12:30—14:00\n余票6张", "14:00—16:00\n余票7张"), slots.map { page.text(it) })
                // The past slot cannot be clicked; further down, neither can a slot with no
                // places.
                assertEquals(listOf(false, true, true), slots.map { page.v<View>(it).isClickable })
                // A day cell shows the sum of its slots: Tuesday 0 + 1 + 30 = 31, while
                // Wednesday's 0 + 0 + 0 shows as full.
                assertEquals("31张", page.day(tue).text(R.id.tvState))
                assertEquals("已满", page.day(wed).text(R.id.tvState))
                page.day(tue).performClick()
                // Choosing Tuesday replaces today's slot states with Tuesday's quotas; slot 1 is
                // now disabled for having no places, not because its time has passed.
                assertEquals(listOf("9:00—11:30\n无余票", "12:30—14:00\n余票1张", "14:00—16:00\n余票30张"), slots.map { page.text(it) })
                assertEquals(listOf(false, true, true), slots.map { page.v<View>(it).isClickable })
            }
        } finally {
            cfg.addProperty("closed_weekday", 1)
        }
    }

    /** A slot emptied by others meanwhile is refused at confirmation; nothing is booked. */
    @Test
    fun fullSlotRefused() {
        signIn()
        // One place is left in slot 2 when the page loads, so the slot can still be chosen.
        synchronized(store) { store.quotas[date(tue)] = intArrayOf(0, 1, 30) }
        val (act, p) = book(BookPersonalFragment::class.java)
        p.pick(tue, 2)
        p.tap(R.id.iconAgree)
        p.fill(R.id.etName to "张三", R.id.etCard to id1, R.id.etPhone to "13800000000")
        // The place is emptied after the pick and before next, so the refusal can only come at
        // confirmation.
        synchronized(store) { store.quotas[date(tue)]!![1] = 0 }
        p.tap(R.id.btn_next)
        val (c, dialog) = confirm(act)
        // No success dialog is shown.
        assertNull(dialog)
        assertEquals("余票不足", lastToast())
        assertTrue(synchronized(store) { store.tickets.isEmpty() })
        // Confirming again once places are back books the visitor once.
        synchronized(store) { store.quotas[date(tue)]!![1] = 30 }
        c.findViewById<View>(R.id.btnConfirm).performClick()
        waitFor("booked") { dialogs(c).isNotEmpty() }
        // count is 1 (the visitor alone), and the retry stores a single ticket.
        assertEquals("1", synchronized(store) { store.tickets.single()["count"].asString })
    }

    @Test
    fun formMistakesRefused() {
        // No signIn here; each step below is refused before anything is started.
        val (act, p) = book(BookPersonalFragment::class.java)
        p.pick(tue, 1)
        // The agreement is checked first.
        p.tap(R.id.btn_next)
        assertEquals("请先阅读《观众预约须知及参观规定》并同意", lastToast())
        p.tap(R.id.iconAgree)
        p.fill(R.id.etCard to id1, R.id.etPhone to "13800000000")
        p.tap(R.id.btn_next)
        // A missing name shows the name error icon.
        assertEquals(View.VISIBLE, p.v<View>(R.id.imgName).visibility)
        // An ID one character short shows the ID error icon.
        p.fill(R.id.etName to "张三", R.id.etCard to id1.drop(1))
        p.tap(R.id.btn_next)
        assertEquals(View.VISIBLE, p.v<View>(R.id.imgIdCard).visibility)
        p.fill(R.id.etCard to id1)
        p.tap(R.id.linAdd)
        // A companion ID of 123 is refused with a toast rather than an icon.
        p.fill(R.id.etFName to "李四", R.id.etFCard to "123")
        p.tap(R.id.btn_next)
        assertEquals("随行人员信息有误！", lastToast())

        val t = act.supportFragmentManager.fragments.first { it is BookTeamFragment }.view!!
        t.pick(tue, 1)
        t.tap(R.id.iconAgree)
        // One tap on imgTDelet takes the team count from 10 to 9, which is refused; one tap on
        // imgTAdd brings it back to 10.
        t.tap(R.id.imgTDelet)
        t.tap(R.id.btn_next)
        assertEquals("团体人数为10—100", lastToast())
        t.tap(R.id.imgTAdd)
        t.tap(R.id.btn_next)
        assertEquals("请完善领队信息", lastToast())
        // The leader's phone has ten digits, one fewer than the numbers accepted elsewhere in
        // these tests.
        t.fill(R.id.etLeaderName to "王五", R.id.etLeaderCard to id1, R.id.etLeaderPhone to "1390000000")
        t.tap(R.id.btn_next)
        assertEquals("领队身份证或者手机号码有误", lastToast())
        // None of the refused attempts recorded an intent.
        assertNull(nextStarted(act))
    }
}
