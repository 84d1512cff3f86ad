// Stand-in for the SKY beacon SDK (com.skybeacon.sdk), a device: it has no radio and ranges nothing
// by itself. A run or test hands it what the radio would have seen through deliverSightings.
package com.skybeacon.sdk.locate

import android.bluetooth.BluetoothAdapter
import android.content.Context
import com.skybeacon.sdk.RangingBeaconsListener
import com.skybeacon.sdk.ScanServiceStateCallback
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

class SKYBeaconManager private constructor() {
    private val scanThread = Executors.newSingleThreadExecutor()
    private val rangedRegions = CopyOnWriteArraySet<SKYRegion>()
    @Volatile private var scanning = false
    @Volatile private var listener: RangingBeaconsListener? = null
    private var cacheTime = 0
    private var scanInterval = 0
    var isDecryptScan = false

    val isBluetoothEnable: Boolean
        get() = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    fun init(context: Context) {}

    fun setCacheTimeMillisecond(ms: Int) {
        cacheTime = ms
    }

    fun setScanTimerIntervalMillisecond(ms: Int) {
        scanInterval = ms
    }

    fun setRangingBeaconsListener(listener: RangingBeaconsListener) {
        this.listener = listener
    }

    fun startScanService(callback: ScanServiceStateCallback) {
        scanning = true
        callback.onServiceConnected()
    }

    fun stopScanService() {
        scanning = false
    }

    fun startRangingBeacons(region: SKYRegion) {
        rangedRegions.add(region)
    }

    fun stopRangingBeasons(region: SKYRegion) {
        rangedRegions.remove(region)
    }

    /**
     * One scan round: [beacons] are reported to the listener's onRangedBeacons for each ranged
     * region, on the scan thread, and only while the scan service runs.
     */
    fun deliverSightings(beacons: List<SKYBeacon>) {
        val copy = ArrayList(beacons)
        scanThread.execute {
            if (scanning) rangedRegions.forEach { listener?.onRangedBeacons(it, copy) }
        }
    }

    companion object {
        private val instance = SKYBeaconManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
