/*
 * Decorator keeping beacons whose minor lies within min..max inclusive; the constructor takes max
 * first, so RangeFilter(b, 20, 1) keeps minors 1 to 20.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

/**
 * Desc:包含beacon过滤+按照支持的beacon ID（minor）段过滤（比如一个总店有1-20个beacons，另一个店有30-50个beacons，那么可封装两个RangeFilter实例）
 */
class RangeFilter(
    private var mBeacons: BasicBeacons,
    private val max: Int, private val min: Int
) : BasicBeacons() {
    override fun filter(): List<SKYBeacon> {
        return mBeacons.filter().filter { !(min > it.minor || max < it.minor) }
    }
}
