/*
 * Draws exhibit markers and a route image layer on the tile map of the floor in mapConfig.mapId,
 * with the data loaded over HTTP. Exhibit lists from either request flow into showExhibitMarker,
 * which records them in exhibitMaps and places one marker per exhibit. It reuses views kept in
 * exhibitMarkers, matched by the ExhibitMap stored in each view's tag. The active exhibit's marker
 * is drawn enlarged. A tap on an inactive marker activates it, and a second tap opens details or a
 * related list. Bluetooth numbers from onBleNo also activate a matching exhibit.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calvonex.basic.project.config.AppConfig
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.map.BaseMapFragment
import com.calvonex.basic.template.map.MapConfig
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.ExhibitMap
import com.calvonex.smart.m.bean.ExhibitNM
import com.calvonex.smart.m.bean.RouteData
import com.calvonex.smart.m.dailog.showExhibit1toN
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.ExhibitDetailActivity
import org.jetbrains.anko.toast

class MapFragment : BaseMapFragment() {
    /**
     * Every marker view ever built is kept here, tagged with its ExhibitMap, so later loads reuse
     * it rather than inflate a new one.
     */
    private val exhibitMarkers = mutableListOf<View>()
    /**
     * Holds the exhibits most recently placed, which onBleNo searches.
     */
    private val exhibitMaps = mutableListOf<ExhibitMap>()
    private var ivRoute: ImageView? = null
    /**
     * Null until the first activation; its marker is the one drawn at 1.4 scale.
     */
    private var activeExhibit: ExhibitMap? = null

    override fun showExhibit() {
        // The whole result replaces the markers on the map; the subscription is bound to
        // lifecycle.
        HttpHelper.reqMapExhibits(mapConfig.mapId)
                .subscribe(HttpSubsciber(object : HttpCallback<List<ExhibitMap>>() {
                    override fun onSuccess(t: List<ExhibitMap>) {
                        showExhibitMarker(t)
                    }

                    override fun onError(vararg msg: String) {
                        _mActivity.toast(msg[1])
                    }
                }, lifecycle))
    }

    override fun hideExhibit() {
        // Markers leave the map but stay in exhibitMarkers for reuse.
        exhibitMarkers.forEach {
            tileView.removeMarker(it)
        }

    }

    override fun showRoute() {
        HttpHelper.reqRouteData(AppConfig.routeId)
                .subscribe(HttpSubsciber(object : HttpCallback<RouteData>() {
                    override fun onSuccess(routeData: RouteData) {
                        showRouteExhibit(routeData)
                        showRouteView(routeData)
                    }

                    override fun onError(vararg msg: String) {
                        Log.e("---------------", msg.toString())
                    }
                }, lifecycle))

    }

    override fun hideRoute() {
        // Hiding the route reloads the floor's full exhibit set, replacing the route's subset.
        hideRouteView()
        showExhibit()
    }

    override fun showFacility() {

    }

    override fun hideFacility() {

    }

    private fun showRouteView(routeData: RouteData) {
        // A route with no image for this floor shows none (nor the image of one shown before).
        val routeImg =
                routeData.map.firstOrNull { it.floor_id == mapConfig.mapId } ?: return hideRouteView()
        val path = "http://www.exhibits.example${routeImg.map_path}"
        // A second route (chosen while one is shown) replaces the first one's image.
        hideRouteView()
        ivRoute = ImageView(context)
        ivRoute?.let { Glide.with(_mActivity).load(path).into(it) }
        tileView.addView(ivRoute, 3, ViewGroup.LayoutParams(tileView.baseWidth, tileView.baseHeight))
    }

    private fun showRouteExhibit(routeData: RouteData) {
        // Keeps only route exhibits on this floor that have is_show_map equal to 1.
        val beans = routeData.exhibit_list.filter { it.map_id == mapConfig.mapId && it.is_show_map == 1 }
        showExhibitMarker(beans)
    }

    private fun hideRouteView() {
        ivRoute?.let {
            tileView.removeView(it)
        }
    }

    private fun showExhibitMarker(beans: List<ExhibitMap>) {
        // Clears the map first, so only the exhibits in beans remain placed afterwards.
        hideExhibit()
        exhibitMaps.clear()
        exhibitMaps.addAll(beans)
        beans.forEach { bean ->
            val marker: View

            // An existing view is removed before it is added again, so it is not placed twice.
            if (exhibitMarkers.any { compare(it, bean) }) {
                marker = exhibitMarkers.filter { compare(it, bean) }[0]
                tileView.removeMarker(marker)
            } else {
                marker = genExhibitMarker(bean)
            }

            tileView.addMarker(marker, bean.x, bean.y, mapConfig.anchorX, mapConfig.anchorY)
        }
    }

    /**
     * Relies on every marker having an ExhibitMap tag, which genExhibitMarker sets.
     */
    private fun compare(marker: View, bean: ExhibitMap): Boolean =
            (marker.tag as ExhibitMap).exhibit_id == bean.exhibit_id

    private fun genExhibitMarker(bean: ExhibitMap): View {
        val marker = _mActivity.layoutInflater.inflate(R.layout.layout_marker_exhibit, null)
        val ivMarker = marker.findViewById<ImageView>(R.id.ivMarker)
        val tvMarker = marker.findViewById<TextView>(R.id.tvMarker)
        marker.tag = bean
        tvMarker.text = bean.exhibit_name
        // The icon is requested at 179 by 199, the unscaled size that resizeMarker multiplies by
        // its factor.
        Glide.with(_mActivity).load("http://www.exhibits.example" + bean.map_icon).placeholder(R.mipmap.bg_default_exhibit_poi).override(179, 199).into(ivMarker)
        marker.setOnClickListener { clickMarker(marker) }
        exhibitMarkers.add(marker)
        return marker
    }

    private fun clickMarker(marker: View) {
        val bean = marker.tag as ExhibitMap
        // The first tap on a marker only activates it. A second tap on the already active one acts
        // on the exhibit.
        if (activeExhibit == null || activeExhibit!!.exhibit_id != bean.exhibit_id) {
            activeExhibit(bean)
        } else {
            // A blank auto_string opens the single exhibit. Otherwise its Bluetooth numbers are
            // looked up and the results are shown as a list.
            if (bean.auto_string.isNullOrBlank()) {
                ExhibitDetailActivity.open(_mActivity, bean.exhibit_id)
            } else {
                HttpHelper.reqExhibitByBleNo(bean.auto_string)
                        .subscribe(HttpSubsciber(object : HttpCallback<List<ExhibitNM>>() {
                            override fun onSuccess(t: List<ExhibitNM>) {
                                showExhibit1toN(_mActivity, t, fragmentManager)
                            }

                            override fun onError(vararg msg: String) {
                                _mActivity.toast(msg[1])
                            }
                        }, lifecycle))
            }
        }
    }

    /**
     * Enlarges the new exhibit and shrinks the previous one. Picking the current one again resizes
     * nothing, but it is still stored.
     */
    private fun activeExhibit(bean: ExhibitMap) {
        if (activeExhibit == null) {
            resizeMarker(bean, 1.4)
        } else {
            if (activeExhibit!!.exhibit_id != bean.exhibit_id) {
                resizeMarker(activeExhibit!!, 1.0)
                resizeMarker(bean, 1.4)
            }
        }
        activeExhibit = bean
    }

    private fun resizeMarker(bean: ExhibitMap, factor: Double) {
        // Requires that a marker for bean already exists in exhibitMarkers. The marker is removed
        // and re-added around the reload.
        val marker = exhibitMarkers.filter { compare(it, bean) }[0]
        tileView.removeMarker(marker)
        val ivMarker = marker.findViewById<ImageView>(R.id.ivMarker)
        val bean = marker.tag as ExhibitMap
        // With a factor of 1.4 the icon is requested at 250 by 278, since 179 × 1.4 = 250.6 and
        // 199 × 1.4 = 278.6 truncate down. A factor of 1.0 restores 179 by 199.
        Glide.with(_mActivity).load("http://www.exhibits.example" + bean.map_icon).override((179 * factor).toInt(), (199 * factor).toInt()).into(ivMarker)
        tileView.addMarker(marker, bean.x, bean.y, mapConfig.anchorX, mapConfig.anchorY)
    }

    override fun onBleNo(bleNo: Int) {
        // auto_string holds '#'-separated numbers. For example "12#15" matches bleNo 15, and only
        // the first matching exhibit is activated.
        val list = exhibitMaps.filter { b -> b.auto_string.split("#").any { it == bleNo.toString() } }
        if(list.isNotEmpty()) {
            activeExhibit(list[0])
        }
    }

    companion object {
        /**
         * Passes the map configuration as a Serializable argument under the "EXTRA_MAP_CONFIG"
         * key.
         */
        fun newInstance(mapConfig: MapConfig): MapFragment {
            val frg = MapFragment()
            val bundle = Bundle()
            bundle.putSerializable("EXTRA_MAP_CONFIG", mapConfig)
            frg.arguments = bundle
            return frg
        }
    }
}
