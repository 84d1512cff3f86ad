/*
 * Decorator that drops beacons from the wrapped filter whose minor appears in nums.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

class BeaconsFilter(
    private var mBeacons: BasicBeacons,
    private val nums: MutableList<Int>) : BasicBeacons() {
    override fun filter(): List<SKYBeacon> {
        return mBeacons.filter().filter { !nums.contains(it.minor) }
    }
}
