/*
 * Smooths beacon readings by keeping the first beacon of each non-empty list in a five-entry
 * window. A full window yields the minor seen at least three times, with its average RSSI and
 * distance; otherwise the default result comes back.
 */
package com.calvonex.library.ble.calculate

import android.util.SparseArray

import com.skybeacon.sdk.locate.SKYBeacon

class DefaultCalculateFactory : BasicCalculateFactory {

    private val operationBeacons: MutableList<SKYBeacon> = mutableListOf()
    private var maxBeaconNum: Int = -1

    override fun calculate(beacons: List<SKYBeacon>): CalculateResult {
        if (beacons.isNotEmpty()) {
            operationBeacons.add(beacons[0])
        }
        if (operationBeacons.size != 5) {
            return CalculateResult()
        }
        // Count occurrences of each minor within the sliding window
        val minorCounts = SparseArray<Int>(5)
        for (beacon in operationBeacons) {
            val n = beacon.minor
            if (minorCounts.get(n) != null) {
                minorCounts.put(n, minorCounts.get(n) + 1)
            } else {
                minorCounts.put(n, 1)
            }
        }
        var maxValue = 0
        for (i in 0 until minorCounts.size()) {
            if (maxValue <= minorCounts.valueAt(i)) {
                maxValue = minorCounts.valueAt(i)
            }
        }
        // Only one minor can reach three of five, e.g. minors 1,1,2,1,3 average minor 1's three
        // readings.
        if (maxValue >= 3) {
            maxBeaconNum = minorCounts.keyAt(minorCounts.indexOfValue(maxValue))
            var dis = 0.0
            var rssi = 0
            operationBeacons.filter {
                it.minor == maxBeaconNum
            }.forEach {
                dis += it.distance
                rssi += it.rssi
            }
            operationBeacons.removeAt(0)
            // RSSI average truncates by integer division.
            return CalculateResult(maxBeaconNum, rssi / maxValue, dis / maxValue)
        } else {
            // No majority: dropping the two oldest means two more readings are needed before the
            // next attempt.
            operationBeacons.removeAt(0)
            operationBeacons.removeAt(0)
            return CalculateResult()
        }
    }
}
