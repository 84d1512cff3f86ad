package com.calvonex.smart.m

import android.Manifest
import android.support.v4.app.DialogFragment
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import com.calvonex.library.ble.BeaconsFilter
import com.calvonex.library.ble.OriginBeacons
import com.calvonex.library.ble.RangeFilter
import com.calvonex.library.ble.SingleRssiFilter
import com.calvonex.library.ble.calculate.CalculateResult
import com.calvonex.library.ble.calculate.DefaultCalculateFactory
import com.calvonex.library.ble.config.DefaultConfigFactory
import com.calvonex.smart.m.ble.BleConfigFactory
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.frg.GuideFragment
import com.skybeacon.sdk.locate.SKYBeacon
import com.skybeacon.sdk.locate.SKYBeaconManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BeaconTest : AppTest() {
    @Test
    fun positioningHighlightsMarkerOrAsksToSwitchFloor() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val act = start<MainActivity>()
        val guide = tab(act, R.id.rbTab3, GuideFragment::class.java)
        fun markers() = guide.mapFragment?.takeIf { it.view != null }?.let { texts(it.tileView) }
        waitFor("floor 1") { markers() == listOf("青铜鼎", "青铜爵") }
        // Showing the tab reloads the markers too; a late reload would undo the highlight.
        settle()
        // 102 is the strongest beacon left once too weak, too far and out-of-range ones are dropped.
        repeat(5) { scan(b(100000, -40, 1.0), b(101, -90, 1.0), b(201, -50, 9.0), b(102, -60, 2.0)) }
        // Same floor: the first exhibit on 102 (青铜鼎) is made the active marker (re-placed on top).
        waitFor("highlight, upload") { markers() == listOf("青铜爵", "青铜鼎") && positions() == listOf(102) }
        // Being active, one tap opens its nearby list.
        guide.mapFragment!!.tileView.byText<TextView>("青铜鼎").let { it.parent as View }.performClick()
        waitFor("nearby list") { guide.childFragmentManager.fragments.any { it is DialogFragment } }
        // 201 (floor 2) takes three of the five samples: a switch is offered.
        repeat(5) { scan(b(201, -55, 1.5)) }
        waitFor("switch dialog") { guide.fragmentManager!!.fragments.any { it is DialogFragment } }
        val dialog = guide.fragmentManager!!.fragments.filterIsInstance<DialogFragment>().single().view!!
        assertTrue(dialog.findViewById<TextView>(R.id.tvTip).text.contains("2层"))
        dialog.findViewById<View>(R.id.btnYes).performClick()
        waitFor("floor 2, upload") { markers() == listOf("青花瓷瓶") && positions() == listOf(102, 201) }
        assertEquals(2, server.requests.count { it.path!!.contains("get_map_id_by_autonum") })
    }

    @Test
    fun filterChains() {
        val seen = listOf(b(0, -40, 1.0), b(5, -70, 2.0), b(6, -85, 1.0), b(7, -60, 8.0), b(8, -50, 3.0), b(99999, -45, 1.0))
        fun List<SKYBeacon>.minors() = map { it.minor }
        // RSSI > -85, distance < 8, strongest first, minor within 0..99999 (both ends kept).
        assertEquals(listOf(0, 99999, 8, 5), BleConfigFactory().getBeacons(seen.toMutableList()).filter().minors())
        val origin = OriginBeacons(seen)
        assertEquals(listOf(5, 6, 7, 8), RangeFilter(origin, 8, 5).filter().minors())
        assertEquals(listOf(0, 6, 7, 8, 99999), BeaconsFilter(origin, mutableListOf(5)).filter().minors())
        val limits = SparseArray<Int>().apply { put(5, -75); put(8, -40) }
        assertEquals(listOf(5), SingleRssiFilter(origin, limits).filter().minors())
        // Its last stage has no per-beacon limits, so nothing with a real (negative) RSSI passes.
        assertEquals(emptyList<Int>(), DefaultConfigFactory().getBeacons(seen).filter().minors())
    }

    @Test
    fun calculationTakesMajorityOfFiveStrongest() {
        val calc = DefaultCalculateFactory()
        // Only each scan's first beacon counts; an empty scan adds no sample.
        listOf(listOf(b(7, -70, 1.0)), listOf(b(3, -60, 1.0)), listOf(b(7, -72, 2.0)), emptyList(), listOf(b(4, -65, 1.0)))
            .forEach { assertEquals(-1, calc.calculate(it).num) }
        assertEquals(CalculateResult(7, -72, 2.0), calc.calculate(listOf(b(7, -75, 3.0), b(9, -50, 1.0))))
        // The window slides by one: the next scan decides again.
        assertEquals(CalculateResult(7, -75, 3.0), calc.calculate(listOf(b(7, -80, 4.0))))
        // No minor three times in five: no result until the window refills.
        val calc2 = DefaultCalculateFactory()
        assertEquals(listOf(-1, -1, -1, -1, -1, -1, 3), listOf(1, 2, 1, 2, 3, 3, 3).map { calc2.calculate(listOf(b(it, -60, 1.0))).num })
    }

    private fun b(minor: Int, rssi: Int, distance: Double) = SKYBeacon(minor, rssi, distance)

    private fun scan(vararg seen: SKYBeacon) = SKYBeaconManager.getInstance().deliverSightings(seen.toList())

    private fun positions() = synchronized(store) { store.positions.map { it["auto_num"].asInt } }
}
