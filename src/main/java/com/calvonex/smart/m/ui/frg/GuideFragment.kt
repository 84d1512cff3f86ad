/*
 * Shows an indoor map for three floors, lets the user turn a route overlay on and off, and follows
 * the user's position from beacon positioning callbacks. initUIData sets up the search icon, the
 * route icon and the floor radio group, then checks floor 1; that check calls setFloor(1), which
 * either fetches map info once into AppConfig.mapInfos or builds a MapFragment at once. Route
 * visibility lives in the shared AppConfig.showRoute flag, which the route icon, RouteEvents from
 * RxBus, onStart and onHiddenChanged all change. Beacon handling starts only after location
 * permission is granted; each new beacon number is then uploaded and checked against the current
 * floor.
 */
package com.calvonex.smart.m.ui.frg

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.calvonex.basic.project.bean.MapInfo
import com.calvonex.basic.project.config.AppConfig
import com.calvonex.basic.template.base.BasePermsFragment
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.map.MapConfig
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.RxBus
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.library.ble.BleManager
import com.calvonex.library.ble.observer.BleObserver
import com.calvonex.library.ble.observer.OnBleChangeListener
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.RouteEvent
import com.calvonex.smart.m.ble.BleConfigFactory
import com.calvonex.smart.m.dailog.showFloorSwitchDialog
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.act.SearchActivity
import com.calvonex.smart.m.ui.act.RouteSelectActivity
import com.qozix.tileview.widgets.ZoomPanLayout
import com.skybeacon.sdk.locate.SKYBeacon
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.error
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class GuideFragment : BasePermsFragment(), OnBleChangeListener {

    /**
     * Replaced on every showMap call and null until the first map loads, so every call on it goes
     * through ?.
     */
    var mapFragment: MapFragment? = null
    /**
     * Floor numbers start at 1 and are used to index AppConfig.mapInfos.
     */
    var curFloor: Int = 1
    /**
     * Last beacon number acted on; it is reset to 0 on every floor change, so the next positioning
     * result is handled even if it names the same beacon.
     */
    var curBleNo = 0

    private var bleManager: BleManager? = null

    override fun getLayoutId(): Int = R.layout.fragment_guide

    override fun initUIData(view: View) {

        view.findViewById<ImageView>(R.id.ivRight).run {
            setImageResource(R.mipmap.ic_search)
            setOnClickListener { openSearch() }
        }


        // The icon matches the shared flag as it stands when the view is built.
        requireView().findViewById<ImageView>(R.id.ivRoute).setImageResource(
                if (AppConfig.showRoute) R.mipmap.ic_route_cancel else R.mipmap.ic_route
        )

        RxTool.rxClick(requireView().findViewById<ImageView>(R.id.ivRoute), object : Callback<Any> {
            override fun call(it: Array<out Any>) {
                openRoute()
            }
        })


        // Only the three floor button IDs are handled; any other checked ID is ignored.
        requireView().findViewById<RadioGroup>(R.id.rgFloor).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbFloor1 -> setFloor(1)
                R.id.rbFloor2 -> setFloor(2)
                R.id.rbFloor3 -> setFloor(3)
            }
        }

        // This runs after the listener is set, so the check calls setFloor(1) and loads the first
        // map; if it ran before the listener, no map would appear.
        requireView().findViewById<RadioButton>(R.id.rbFloor1).run {
            isChecked = true
        }

        observeRoute()

        // Beacon setup waits for this request and happens in onPermissionsGranted.
        requestPermission(REQ_PERM_BLUETOOTH,"请授予蓝牙定位权限",perms)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Created only on grant, so bleManager can still be null in onDestroy, which is why exit
        // is called through ?.
        bleManager = BleManager(_mActivity, BleConfigFactory())
        BleObserver.registerBleChangeListener(this)
    }

    /**
     * doOnSubscribe files the subscription under the RouteEvent class key, so
     * RxBus.dispose(RouteEvent::class) in onDestroy can end it.
     */
    private fun observeRoute() {
        //接收路线事件
        RxBus.mBus.ofType(RouteEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable -> RxBus.subscribe(RouteEvent::class, disposable) }
                .subscribe { event ->
                    when (event.hideShow) {
                        // SHOW_ROUTE shows the route and switches the icon to the cancel image.
                        // HIDE_ROUTE hides the route and leaves the icon as it is.
                        RouteEvent.SHOW_ROUTE -> {
                            mapFragment?.showRoute()
                            requireView().findViewById<ImageView>(R.id.ivRoute)
                                    .setImageResource(R.mipmap.ic_route_cancel)
                        }
                        RouteEvent.HIDE_ROUTE -> {
                            mapFragment?.hideRoute()
                        }
                    }
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.dispose(RouteEvent::class)
        bleManager?.exit()
        BleObserver.unregisterBleChangeListener(this)
    }

    /**
     * Map info is fetched only while the list is null or empty; after that, every floor switch
     * reuses the cached list.
     */
    private fun setFloor(floor: Int) {
        curFloor = floor
        curBleNo = 0
        if (AppConfig.mapInfos.isNullOrEmpty()) {
            reqMapInfo()
        } else {
            showMap()
        }
    }

    private fun reqMapInfo() {
        HttpHelper.reqMapInfo().subscribe(HttpSubsciber(object : HttpCallback<List<MapInfo>>() {
            override fun onSuccess(t: List<MapInfo>) {
                // Stored globally, so later setFloor calls skip the network.
                AppConfig.mapInfos = t
                showMap()
            }

            override fun onError(vararg msg: String) {
                _mActivity.toast(msg[1].toString())
            }
        }, lifecycle))
    }

    private fun showMap() {
        // With curFloor 2 this reads mapInfos[1], so the list needs at least curFloor entries in
        // floor order.
        val mapInfo: MapInfo = AppConfig.mapInfos[curFloor - 1]
        // mapId is set to curFloor, the same number that onPositioningSucceed compares with
        // map_id.
        var mapCfg: MapConfig = MapConfig.Builder()
                .baseMapPath(mapInfo.map_path)
                .mapId(curFloor)
                .size(mapInfo.width, mapInfo.height)
                .minScaleMode(ZoomPanLayout.MinimumScaleMode.FIT)
                .newFormat(true)
                .showRoute(AppConfig.showRoute)
                .create()
        mapFragment = MapFragment.newInstance(mapCfg)
        loadRootFragment(R.id.mapContainer, mapFragment, false, false)
        curBleNo = 0

    }


    /**
     * Turning the route off is done here directly. Turning it on sets the flag, then posts
     * SHOW_ROUTE, which observeRoute handles on the main thread by showing the route and swapping
     * the icon, and then opens RouteSelectActivity.
     */
    private fun openRoute() {
        if (AppConfig.showRoute) {
            AppConfig.showRoute = false
            requireView().findViewById<ImageView>(R.id.ivRoute).setImageResource(R.mipmap.ic_route)
            mapFragment?.hideRoute()
        } else {
            AppConfig.showRoute = true
            RxBus.post(RouteEvent(RouteEvent.SHOW_ROUTE))
            _mActivity.startActivity<RouteSelectActivity>()
            _mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top)
        }
    }


    private fun openSearch() {
        _mActivity.startActivity<SearchActivity>()
    }


    //蓝牙相关
    override fun onRawBeaconsReceived(beacons: MutableList<SKYBeacon>?) {
    }

    override fun onFilteredBeaconsReceived(beacons: MutableList<SKYBeacon>?) {
    }


    /**
     * 上传点位，获得当前地图
     */
    override fun onPositioningSucceed(num: Int, rssi: Int, dis: Double) {
        // A repeated beacon number is ignored; for example, a second result for beacon 5 does
        // nothing, unless a floor change has reset curBleNo to 0.
        if (isVisible && curBleNo != num) {

            curBleNo = num
            // The position upload and the floor lookup run as separate requests, and neither waits
            // for the other.
            HttpHelper.uploadPosition(curBleNo).subscribe(HttpSubsciber(object : HttpCallback<Any>() {
                override fun onSuccess(t: Any) {
                    error("上传位置成功")
                }

                override fun onError(vararg msg: String) {
                    error("上传位置失败")
                }
            }, lifecycle))

            HttpHelper.reqMapIdByBleNo(curBleNo).subscribe(HttpSubsciber(object : HttpCallback<MapInfo>() {
                override fun onSuccess(t: MapInfo) {
                    // On the same floor, the beacon goes to the map. On another floor, a dialog
                    // asks first; confirming checks that floor's button, which sets off the group
                    // listener, then setFloor and then showMap. A map_id outside 1 to 3 changes
                    // nothing.
                    if (t.map_id == curFloor) {
                        mapFragment?.onBleNo(curBleNo)
                    } else {
                        showFloorSwitchDialog(fragmentManager, t.map_id, object : Callback<String> {
                            override fun call(it: Array<out String>) {
                                when (t.map_id) {
                                    1 -> requireView().findViewById<RadioButton>(R.id.rbFloor1).run {
                                        isChecked = true
                                    }
                                    2 -> requireView().findViewById<RadioButton>(R.id.rbFloor2).run {
                                        isChecked = true
                                    }
                                    3 -> requireView().findViewById<RadioButton>(R.id.rbFloor3).run {
                                        isChecked = true
                                    }
                                }
                            }
                        })
                    }
                }

                override fun onError(vararg msg: String) {
                    error(msg[1])
                }
            }, lifecycle))

        }
    }


    /**
     * Each time the fragment starts, the route flag is cleared, the icon is reset and any shown
     * route is hidden.
     */
    override fun onStart() {
        super.onStart()
        requireView().findViewById<ImageView>(R.id.ivRoute).setImageResource(R.mipmap.ic_route)
        AppConfig.showRoute = false
        mapFragment?.hideRoute()
    }

    /**
     * Runs for both hiding and showing and resets the route state the same way as onStart.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        requireView().findViewById<ImageView>(R.id.ivRoute).setImageResource(R.mipmap.ic_route)
        AppConfig.showRoute = false
        mapFragment?.hideRoute()
    }


    companion object {

        fun newInstance(): GuideFragment {
            val args = Bundle()

            val fragment = GuideFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Request code passed with the location permissions in initUIData.
         */
        const val REQ_PERM_BLUETOOTH = 111
    }

    private val perms: Array<String> = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)

}
