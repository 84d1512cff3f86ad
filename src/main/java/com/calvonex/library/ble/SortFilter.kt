/*
 * Returns the wrapped source's beacons reordered by RSSI, strongest signal first.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

class SortFilter(private var mBeacons: BasicBeacons) : BasicBeacons() {
    override fun filter(): List<SKYBeacon> = mBeacons.filter()
        .sortedByDescending { it.rssi }
}
