/*
 * When run, passes the result's num, rssi and distance, in that order, to
 * BleObserver.notifyPositionSucceed.
 */
package com.calvonex.library.ble

import com.calvonex.library.ble.calculate.CalculateResult
import com.calvonex.library.ble.observer.BleObserver

/**
 * 定位结果回调
 */
class ResultRunnable(private val result: CalculateResult) : Runnable {
    override fun run() = BleObserver.notifyPositionSucceed(result.num, result.rssi, result.distance)
}
