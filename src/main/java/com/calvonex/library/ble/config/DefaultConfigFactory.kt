/*
 * Builds the beacon pipeline by wrapping the raw list in successive filters; each wrapper's
 * filter() first asks the one it wraps, so the steps apply in the order written.
 */
package com.calvonex.library.ble.config

import android.util.SparseArray

import com.calvonex.library.ble.BasicBeacons
import com.calvonex.library.ble.BeaconsFilter
import com.calvonex.library.ble.DistanceFilter
import com.calvonex.library.ble.OriginBeacons
import com.calvonex.library.ble.RangeFilter
import com.calvonex.library.ble.RssiFilter
import com.calvonex.library.ble.SingleRssiFilter
import com.calvonex.library.ble.SortFilter
import com.skybeacon.sdk.locate.SKYBeacon

class DefaultConfigFactory : BasicConfigFactory {

    override fun getBeacons(list: List<SKYBeacon>): BasicBeacons {
        var beaconList: BasicBeacons = OriginBeacons(list)

        beaconList = RangeFilter(beaconList, 10000, 0)
        beaconList = BeaconsFilter(beaconList, mutableListOf(204))
        // Drops beacons at or below -80 RSSI.
        beaconList = RssiFilter(beaconList, -80)
        beaconList = DistanceFilter(beaconList, 8.0)
        // Sorts strongest first before the per-minor RSSI check.
        beaconList = SortFilter(beaconList)
        beaconList = SingleRssiFilter(beaconList, SparseArray(0))

        return beaconList
    }
}
