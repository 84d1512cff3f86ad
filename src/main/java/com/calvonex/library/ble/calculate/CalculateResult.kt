/*
 * Holds one calculation's winning minor, average RSSI and average distance.
 */
package com.calvonex.library.ble.calculate

data class CalculateResult(var num: Int = -1, var rssi: Int = -80, var distance: Double = 8.0)
