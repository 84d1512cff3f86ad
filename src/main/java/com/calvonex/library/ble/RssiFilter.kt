/*
 * Narrows the wrapped beacon source to beacons whose RSSI is strictly above minRssi.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

class RssiFilter(private var mBeacons: BasicBeacons, private val minRssi: Int) :
    BasicBeacons() {
    override fun filter(): List<SKYBeacon> = mBeacons.filter().filter {
        it.rssi > minRssi
    }
}
