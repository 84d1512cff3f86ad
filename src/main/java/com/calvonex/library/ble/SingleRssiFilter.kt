package com.calvonex.library.ble

import android.util.SparseArray

import com.skybeacon.sdk.locate.SKYBeacon

/**
 * Keeps beacons whose RSSI exceeds the per-minor threshold in [minRssis] (0 when absent).
 */
class SingleRssiFilter(private var mBeacons: BasicBeacons, private val minRssis: SparseArray<Int>) :
    BasicBeacons() {
    /**
     * Order is preserved, so output stays sorted if the upstream stage sorted it.
     */
    override fun filter(): List<SKYBeacon> = mBeacons.filter().filter {
        // Any minor missing from the array falls back to a threshold of 0.
        val minRssi = minRssis.get(it.minor, 0)
        it.rssi > minRssi
    }
}
