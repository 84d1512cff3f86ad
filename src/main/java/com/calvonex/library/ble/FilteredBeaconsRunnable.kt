/*
 * Carries a filtered beacon list and, when run, passes it to BleObserver.notifyFilteredBeacons.
 */
package com.calvonex.library.ble

import com.calvonex.library.ble.observer.BleObserver
import com.skybeacon.sdk.locate.SKYBeacon

/**
 * 过滤后的beacons回调
 */
class FilteredBeaconsRunnable(private val beacons: List<SKYBeacon>) : Runnable {
    override fun run() = BleObserver.notifyFilteredBeacons(beacons)
}
