/*
 * Lets the user pick a guided route. It first loads the route types, then makes one route-data
 * request per type. It builds one tab and RouteFragment per type only after every response has
 * come back. The titles and fragments are stored at matching indices, and the pager adapter reads
 * them by position. Pressing tvGenRoute marks the chosen route as active in AppConfig, posts it on
 * RxBus and closes with a slide animation.
 */
package com.calvonex.smart.m.ui.act

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.calvonex.basic.project.config.AppConfig
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.RxBus
import com.calvonex.smart.m.R
import com.calvonex.smart.m.bean.RouteData
import com.calvonex.smart.m.bean.RouteEvent
import com.calvonex.smart.m.bean.RouteType
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.frg.RouteFragment
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_select_route.*
import org.jetbrains.anko.toast

/*
    选择导览路线
 */
class RouteSelectActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_select_route

    /**
     * titleList and fragments are index-aligned: entry i of each is built from routeTypes[i].
     */
    var titleList = mutableListOf<String>()
    var fragments = mutableListOf<Fragment>()
    var routeTypes = mutableListOf<RouteType>()
    var routeDatas = mutableListOf<RouteData>()

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)

        ivClose.setOnClickListener {
            finish()
            // Setting the transition right after finish replaces the default exit animation with a
            // slide.
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom)
        }

        tvGenRoute.setOnClickListener {
            val position = tabRoute.selectedTabPosition
            // Tabs only exist once every route has been loaded
            if (position < 0) return@setOnClickListener
            // Tabs follow routeTypes order, while routeDatas follow response order
            val routeData = routeDatas.filter { it.road_id == routeTypes[position].road_id }[0]
            // Both settings are written before the event is posted, so subscribers reacting to
            // RouteEvent(SHOW_ROUTE) read the new route.
            AppConfig.showRoute = true  // 激活路线状态
            // The id comes from the matched RouteData, which by the filter above has the same
            // road_id as the selected tab's type.
            AppConfig.routeId = routeData.road_id
            RxBus.post(RouteEvent(RouteEvent.SHOW_ROUTE))
            finish()
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom)
        }

        reqRouteType()
    }

    /**
     * 获取路线类型
     */
    private fun reqRouteType() {
        HttpHelper.reqRouteType()
                .subscribe(HttpSubsciber(object : HttpCallback<List<RouteType>>() {
                    override fun onSuccess(t: List<RouteType>) {
                        // Both lists are emptied before refilling, so a repeated type response
                        // does not leave stale entries behind for the size check in reqRouteData.
                        routeTypes.clear()
                        routeDatas.clear()
                        routeTypes.addAll(t)
                        // Each request completes on its own; reqRouteData counts the responses to
                        // tell when all of them are in.
                        for (routeType in t)
                            reqRouteData(routeType)
                    }

                    override fun onError(vararg msg: String) {
                        toast(msg[1])
                    }
                }, lifecycle))
    }

    /**
     * 获取路线类型下路线信息
     */
    private fun reqRouteData(routeType: RouteType) {
        HttpHelper.reqRouteData(routeType.road_id)
                .subscribe(HttpSubsciber(object : HttpCallback<RouteData>() {
                    override fun onSuccess(t: RouteData) {
                        routeDatas.add(t)
                        // Completion is detected by count. With three types, the third successful
                        // response brings both sizes to 3 and builds the tabs. If a request fails,
                        // the sizes never match, so no tabs appear.
                        if (routeDatas.size == routeTypes.size) {
                            for (routeType in routeTypes) {
                                // Taking [0] assumes a response with this road_id has arrived; if
                                // two responses share an id, the first one wins.
                                val routeData = routeDatas.filter { it.road_id == routeType.road_id }[0]
                                titleList.add(routeType.title)
                                fragments.add(RouteFragment.newInstance(routeData))
                            }
                            setupVPRoute()
                        }
                    }

                    override fun onError(vararg msg: String) {
                        toast(msg[1])
                    }
                }, lifecycle))
    }

    /**
     * 设置ViewPager
     */
    private fun setupVPRoute() {
        // Page count and titles are read straight from the index-aligned lists, so their order is
        // the order of routeTypes.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size

            override fun getPageTitle(position: Int): CharSequence = titleList[position]
        }
        vpRoute.adapter = adapter
        // setupWithViewPager creates one tab per page titled by getPageTitle. This is what gives
        // tvGenRoute a selected position of zero or more.
        tabRoute.setupWithViewPager(vpRoute)
    }

}
