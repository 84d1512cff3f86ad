/*
 * Builds the beacon pipeline by wrapping the scanned list in successive filters, each layer taking
 * the previous one as its source.
 */
package com.calvonex.smart.m.ble

import com.calvonex.library.ble.BasicBeacons
import com.calvonex.library.ble.DistanceFilter
import com.calvonex.library.ble.OriginBeacons
import com.calvonex.library.ble.RangeFilter
import com.calvonex.library.ble.RssiFilter
import com.calvonex.library.ble.SortFilter
import com.calvonex.library.ble.config.BasicConfigFactory
import com.skybeacon.sdk.locate.SKYBeacon

class BleConfigFactory : BasicConfigFactory {

    override fun getBeacons(list: MutableList<out SKYBeacon>): BasicBeacons {
        // Each reassignment wraps the prior stage, so the last wrapper applied is the one
        // returned.
        var beacon: BasicBeacons = OriginBeacons(list)
        beacon = RssiFilter(beacon, -85)   //信号过滤
        beacon = DistanceFilter(beacon, 8.0)    //距离过滤
        beacon = SortFilter(beacon) //距离排序
        beacon = RangeFilter(beacon, 99999, 0)  //截取数据
        return beacon
    }
}
