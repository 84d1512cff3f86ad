package com.calvonex.library.ble.util

import android.os.Handler
import android.os.Looper

/**
 * Runs the beacon callbacks on the main thread: the SDK reports from its own thread, while the
 * listeners touch views and BleObserver's unsynchronized set.
 */
class BeaconPlatform private constructor() {

    private val handler = Handler(Looper.getMainLooper())

    fun execute(runnable: Runnable) {
        handler.post(runnable)
    }

    companion object {
        private val instance by lazy { BeaconPlatform() }

        fun get(): BeaconPlatform = instance
    }
}
