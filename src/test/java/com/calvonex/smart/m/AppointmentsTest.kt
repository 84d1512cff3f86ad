package com.calvonex.smart.m

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.act.MyAppointmentActivity
import com.calvonex.smart.m.ui.act.OrderDetailsActivity
import com.calvonex.smart.m.ui.frg.MineFragment
import com.calvonex.smart.m.ui.frg.MyActivityFragment
import com.calvonex.smart.m.ui.frg.MyTicketFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class AppointmentsTest : AppTest() {
    /**
     * later(0) lets the confirm DialogFragment attach. single() fails if there is not exactly one
     * dialog.
     */
    private fun confirm(act: android.support.v4.app.FragmentActivity) {
        later(0)
        dialogs(act).single().view!!.findViewById<View>(R.id.btnYes).performClick()
    }

    @Test
    fun ticketsAndActivitiesShowAndCancel() {
        signIn()
        val team = mapOf("name" to "周领队", "id_card" to "110101199001011234", "phone" to "13800138000",
            "travel_name" to "阳光旅行社", "team_count" to "5", "children" to "3")
        synchronized(store) {
            val u = store.users.single()
            // Books on the first listed day whose mark is an empty string.
            val day = store.ticketDays().first { it.get("mark").asString == "" }.get("date").asString
            store.book(u, 2, day, 1, 5, team, emptyList())
            store.reserve(u, 2, "林小满", "13800138000", "110101201001011234")
        }
        val main = start<MainActivity>()
        tab(main, R.id.rbTab5, MineFragment::class.java).view!!.findViewById<View>(R.id.tvLabelYy).performClick()
        // The controller is kept so the test can pause and resume the screen later and force its
        // lists to reload.
        val ctl = Robolectric.buildActivity(MyAppointmentActivity::class.java, nextStarted(main)).setup()
        val appt = ctl.get()
        fun page(c: Class<*>) = appt.supportFragmentManager.fragments.single { c.isInstance(it) }.view!!

        val tickets = page(MyTicketFragment::class.java)
        // later(20) inside the condition moves the looper clock forward while the wait runs in
        // real time.
        waitFor("loaded") { later(20); texts(tickets).contains("暂无预约") }
        tickets.findViewById<View>(R.id.tvGroup).performClick()
        waitFor("tickets") { later(20); texts(tickets).contains("团队预约门票") }
        // Shown again, the lists reload: a personal ticket gone by then is not shown from an earlier reply.
        synchronized(store) { store.book(store.users.single(), 1, store.tickets[0]["enter_date"].asString, 2, 1, team, emptyList()) }
        // The first resume loads a reply that still holds the new ticket; the second loads after
        // its removal, and only that reply may be shown.
        ctl.pause().resume()
        settle()
        synchronized(store) { store.tickets.removeIf { it["type"].asInt == 1 } }
        ctl.pause().resume()
        settle()
        tickets.findViewById<View>(R.id.tvSingle).performClick()
        later(20)
        // The personal tab must show 暂无预约 and not the personal heading.
        assertEquals(listOf(false, true), listOf("个人预约门票", "暂无预约").map { texts(tickets).contains(it) })
        tickets.findViewById<View>(R.id.tvGroup).performClick()
        waitFor("tickets again") { later(20); texts(tickets).contains("团队预约门票") }
        // Tapping the first group row's action button opens OrderDetailsActivity with that order.
        tickets.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.btnAction).performClick()
        val details = Robolectric.buildActivity(OrderDetailsActivity::class.java, nextStarted(appt)).setup().get()
        fun shown(id: Int) = details.findViewById<TextView>(id).text.toString()
        assertEquals(team["id_card"], shown(R.id.tv_group_card))
        assertEquals("3", shown(R.id.tv_group_children))
        assertEquals("阳光旅行社", shown(R.id.tv_group_company))
        details.findViewById<View>(R.id.tvCancel).performClick()
        confirm(details)
        waitFor("ticket cancelled") { shown(R.id.tv_group_status) == "已取消" }
        // After cancelling, the store's only ticket has status "0" while the screen shows 已取消.
        assertEquals("0", synchronized(store) { store.tickets.single().get("status").asString })

        (appt.window.decorView.byText<View>("活动预约").parent as View).performClick()
        val activities = page(MyActivityFragment::class.java)
        waitFor("activities") { later(20); texts(activities).contains("林小满") }
        // The button is kept across the cancel, so its text changing in place is what the wait
        // checks.
        val action = activities.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<Button>(R.id.btnAction)
        assertEquals("取消预约", action.text.toString())
        action.performClick()
        confirm(appt)
        waitFor("activity cancelled") { later(20); action.text == "已取消" }
        assertEquals("已取消", synchronized(store) { store.reserves.single().get("status").asString })
    }
}
