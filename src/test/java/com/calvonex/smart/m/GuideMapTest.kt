/*
 * Robolectric tests of the guide tab's floor map: markers per floor, what a marker tap opens, and
 * the route overlay chosen in RouteSelectActivity. openGuide starts MainActivity on its third tab,
 * and the helpers read marker labels and ImageView counts from the map fragment's tileView. Each
 * floor change builds a new map fragment, so waits poll until the fragment has been replaced and
 * has a view. Both tests change the stub server's data (a replaced store, or an edited route entry
 * under the store lock) and restore it in finally blocks.
 */
package com.calvonex.smart.m

import android.os.Bundle
import android.os.Parcel
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.calvonex.basic.project.config.AppConfig
import com.calvonex.smart.m.ui.act.ExhibitDetailActivity
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.act.RouteSelectActivity
import com.calvonex.smart.m.ui.frg.GuideFragment
import com.calvonex.stubs.server.MuseumStore
import com.google.gson.JsonArray
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class GuideMapTest : AppTest() {
    @Test
    fun floorMarkersOpenDetailOrNearbyList() {
        // One more floor-1 exhibit, without a beacon (the seed gives every exhibit one).
        val seed = store.seed
        // Copies the second seeded exhibit so the new one shares its floor; the deep copy keeps
        // the seed intact for the restore.
        server.store = MuseumStore(seed.deepCopy().apply {
            val all = getAsJsonArray("exhibits")
            all.add(all[1].deepCopy().asJsonObject.apply {
                addProperty("exhibit_id", 5); addProperty("exhibit_name", "铜镜"); addProperty("auto_string", "")
            })
        })
        try {
            val (act, guide) = openGuide()
            waitFor("floor 1") { markers(guide) == listOf("青铜鼎", "青铜爵", "铜镜") }
            settle()
            assertEquals(listOf(1, 2, 3), AppConfig.mapInfos.map { it.map_id })
            // Exhibit 5 shares no beacon, so tapping its marker opens the detail directly, with
            // its id in the extras.
            marker(guide, "铜镜").run { performClick(); performClick() }
            val detail = nextStarted(act)
            assertEquals(ExhibitDetailActivity::class.java.name, detail.component!!.className)
            assertEquals(5, detail.getIntExtra(ExhibitDetailActivity.EXHIBITID, 0))
            // 青铜鼎 has beacons 101#102; 102 is shared with 青铜爵.
            marker(guide, "青铜鼎").run { performClick(); performClick() }
            waitFor("nearby list") { guide.childFragmentManager.fragments.any { it is DialogFragment } }
            val list = guide.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().view!!
            // The nearby list holds both exhibits that share beacon 102, so it counts two.
            assertEquals("2件展品", list.findViewById<TextView>(R.id.tvCount).text.toString())
            guide.view!!.findViewById<RadioButton>(R.id.rbFloor2).performClick()
            waitFor("floor 2") { markers(guide) == listOf("青花瓷瓶") }
            assertEquals(1, server.requests.count { it.path!!.contains("map_list") })
        } finally {
            server.store = MuseumStore(seed)
        }
    }

    @Test
    fun routeOverlayAndRouteChoice() {
        val (act, guide) = openGuide()
        // With no route drawn, floor 1 shows both of its exhibits.
        waitFor("floor 1") { markers(guide).size == 2 }
        // Showing the tab reloads all markers; a late reload would replace the route's.
        settle()
        guide.view!!.findViewById<View>(R.id.ivRoute).performClick()
        val intent = nextStarted(act)
        assertEquals(RouteSelectActivity::class.java.name, intent.component!!.className)
        // The stored route (2) on floor 1: its one exhibit here, over the route image.
        waitFor("route 2") { markers(guide) == listOf("青铜鼎") && images(guide) == 2 }
        val ctl = Robolectric.buildActivity(RouteSelectActivity::class.java, intent).setup()
        val tabs = ctl.get().findViewById<TabLayout>(R.id.tabRoute)
        waitFor("route tabs") { tabs.tabCount == 2 }
        // The pages hold RouteData arguments: the saved state must parcel.
        val state = Bundle()
        ctl.saveInstanceState(state)
        Parcel.obtain().writeBundle(state)
        tabs.getTabAt(0)!!.select()
        ctl.get().findViewById<View>(R.id.tvGenRoute).performClick()
        // Tab 0 is route 1; generating it stores the id in AppConfig and closes the chooser.
        assertEquals(1, AppConfig.routeId)
        assertTrue(ctl.get().isFinishing)
        waitFor("route 1") { markers(guide) == listOf("青铜鼎", "青铜爵") }
        assertEquals(2, images(guide))
        // The route stays drawn on every floor.
        for (floor in listOf(R.id.rbFloor2, R.id.rbFloor3)) {
            // Comparing with the previous fragment keeps the wait from passing on the old floor's
            // map before the switch lands.
            val before = guide.mapFragment
            guide.view!!.findViewById<RadioButton>(floor).performClick()
            waitFor("route on the floor") { guide.mapFragment !== before && guide.mapFragment?.view != null && images(guide) == 2 }
        }
        // A floor the route has no image for shows its map alone (and nothing fails on the main thread).
        val road = store.list("routes")[0]
        val map = road.getAsJsonArray("map")
        val errors = mutableListOf<Throwable>()
        // Collects errors that RxJava would otherwise rethrow on the thread, so any failure shows
        // up in the assert below.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        synchronized(store) { road.add("map", JsonArray().apply { add(map[0]); add(map[2]) }) }
        try {
            val before = guide.mapFragment
            guide.view!!.findViewById<RadioButton>(R.id.rbFloor2).performClick()
            waitFor("floor 2") { guide.mapFragment !== before && guide.mapFragment?.view != null }
            settle()
            assertEquals(listOf<Throwable>(), errors)
            // Only the floor map image remains, without a route overlay.
            assertEquals(1, images(guide))
        } finally {
            // Clears the handler and puts the route's full map array back, so other tests see the
            // seeded route.
            RxJavaPlugins.setErrorHandler(null)
            synchronized(store) { road.add("map", map) }
        }
    }

    private fun openGuide(): Pair<MainActivity, GuideFragment> {
        val act = start<MainActivity>()
        return act to tab(act, R.id.rbTab3, GuideFragment::class.java)
    }

    /**
     * Returns an empty list while the map fragment or its view is missing, so waitFor can poll
     * across fragment swaps.
     */
    private fun markers(g: GuideFragment): List<String> =
        g.mapFragment?.takeIf { it.view != null }?.let { texts(it.tileView) } ?: emptyList()

    /**
     * The label's parent is the clickable marker view, so taps go to it and not to the TextView.
     */
    private fun marker(g: GuideFragment, name: String): View = g.mapFragment!!.tileView.byText<TextView>(name).parent as View

    /**
     * The route overlay and the floor map are ImageViews among tileView's children; text markers
     * are not counted.
     */
    private fun images(g: GuideFragment) = g.mapFragment!!.tileView.let { t -> (0 until t.childCount).count { t.getChildAt(it) is ImageView } }
}
