/*
 * First link of a filter chain; filter() returns the given list unchanged.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

/**
 * Desc:过滤链的起点，原样返回扫描到的beacons
 */
class OriginBeacons(private val beacons: List<SKYBeacon>) : BasicBeacons() {
    override fun filter(): List<SKYBeacon> = beacons
}
