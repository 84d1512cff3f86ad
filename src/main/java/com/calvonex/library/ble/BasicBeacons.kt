/*
 * Base of a chain in which each link filters the list of the link it wraps.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.locate.SKYBeacon

/**
 * Desc:beacon集合的基类；过滤器包装另一个 BasicBeacons，filter() 返回过滤后的结果
 */
abstract class BasicBeacons {
    abstract fun filter(): List<SKYBeacon>
}
