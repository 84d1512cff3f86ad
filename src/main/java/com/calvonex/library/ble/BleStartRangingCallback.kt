/*
 * Once the SDK's scan service connects, ranging starts over ALL_SEEKCY_BEACONS_REGION; a
 * disconnect does nothing.
 */
package com.calvonex.library.ble

import com.skybeacon.sdk.ScanServiceStateCallback
import com.skybeacon.sdk.locate.SKYBeaconManager

/**
 * 扫描服务连上后开始测量所有beacons
 */
class BleStartRangingCallback : ScanServiceStateCallback {
    override fun onServiceConnected() {
        SKYBeaconManager.getInstance().startRangingBeacons(BleManager.ALL_SEEKCY_BEACONS_REGION)
    }

    override fun onServiceDisconnected() {
    }
}
