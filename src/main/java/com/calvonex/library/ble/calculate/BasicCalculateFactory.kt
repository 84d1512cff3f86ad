/*
 * Contract for turning a filtered beacon list into one CalculateResult.
 */
package com.calvonex.library.ble.calculate

import com.skybeacon.sdk.locate.SKYBeacon

/**
 * 计算工厂：由过滤后的beacons得出定位结果；num 为 -1 表示无结果
 */
interface BasicCalculateFactory {
    fun calculate(beacons: List<SKYBeacon>): CalculateResult
}
