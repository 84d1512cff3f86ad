/*
 * Carries an unfiltered scan result and, when run, passes it to BleObserver.notifyRawBeacons.
 */
package com.calvonex.library.ble

import com.calvonex.library.ble.observer.BleObserver
import com.skybeacon.sdk.locate.SKYBeacon

/**
 * 原始扫描结果回调
 */
class RawBeaconsRunnable(private val beacons: List<SKYBeacon>) : Runnable {
    override fun run() = BleObserver.notifyRawBeacons(beacons)
}
