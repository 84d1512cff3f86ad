/*
 * Decorator keeping beacons from the wrapped filter whose distance is strictly below maxDistance.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

class DistanceFilter(
    private var mBeacons: BasicBeacons,
    private val maxDistance: Double) : BasicBeacons() {
    override fun filter(): List<SKYBeacon> {
        return mBeacons.filter().filter { it.distance < maxDistance }
    }
}
