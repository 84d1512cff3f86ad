/*
 * Wraps the SKYBeacon SDK. Construction configures the shared SKYBeaconManager, registers a
 * ranging listener and a Bluetooth-state receiver, and starts scanning. Each ranging result goes
 * through three stages, each handed to BeaconPlatform as a runnable: the raw beacons, the beacons
 * left by the config factory's filter chain, and the calculate factory's result. The receiver
 * restarts scanning when Bluetooth turns on and stops it when it turns off. exit undoes the
 * receiver registration and must be called once, when the manager is no longer needed.
 */
package com.calvonex.library.ble

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.calvonex.library.ble.calculate.BasicCalculateFactory
import com.calvonex.library.ble.calculate.DefaultCalculateFactory
import com.calvonex.library.ble.config.BasicConfigFactory
import com.calvonex.library.ble.config.DefaultConfigFactory
import com.calvonex.library.ble.util.BeaconPlatform
import com.skybeacon.sdk.RangingBeaconsListener
import com.skybeacon.sdk.locate.SKYBeacon
import com.skybeacon.sdk.locate.SKYBeaconManager
import com.skybeacon.sdk.locate.SKYRegion

/**
 * Desc:管理beacon的扫描、过滤与计算，并监听蓝牙状态
 */
class BleManager(
    private var context: Context,
    configFactory: BasicConfigFactory = DefaultConfigFactory(),//默认配置工厂
    calculateFactory: BasicCalculateFactory = DefaultCalculateFactory(),//默认计算工厂
    cacheTimeMillisecond: Int = 5000, // 测量结果默认缓存时间
    scanTimerIntervalMillisecond: Int = 1000//蓝牙扫描定时器时间
) {
    companion object {
        /**
         * Region with only an id and null for its other four fields; stopRanging stops ranging for
         * it.
         */
        internal val ALL_SEEKCY_BEACONS_REGION = SKYRegion("rid_all", null, null, null, null);
    }

    private var mPlatform: BeaconPlatform = BeaconPlatform.get()
    private var mBleStatusReceiver: BleStatusReceiver? = null

    /**
     * The listener and receiver are set up before verifyBluetooth starts scanning, so results from
     * the first scan reach the listener.
     */
    init {
        SKYBeaconManager.getInstance().init(context)   //baseSDK的初始化
        SKYBeaconManager.getInstance().setCacheTimeMillisecond(cacheTimeMillisecond)// 设置测量结果默认缓存时间
        SKYBeaconManager.getInstance().setScanTimerIntervalMillisecond(scanTimerIntervalMillisecond)//设置蓝牙扫描定时器时间
        SKYBeaconManager.getInstance().isDecryptScan = true //设置是否加密扫描
        SKYBeaconManager.getInstance().setRangingBeaconsListener(
            object :RangingBeaconsListener{
                override fun onRangedNearbyBeacons(region: SKYRegion, list: List<*>) {
                }

                override fun onRangedBeaconsMultiIDs(region: SKYRegion,list: List<*>) {
                }

                override fun onRangedBeacons(region: SKYRegion, list: List<*>) {
                    // The SDK hands over an untyped list; each element is cast, so a non-SKYBeacon
                    // element would throw ClassCastException.
                    val rangedBeacons = list.map{ it as SKYBeacon }
                    mPlatform.execute(RawBeaconsRunnable(rangedBeacons))//测量结果原生数据回调

                    // filter() runs the whole BasicBeacons chain, since each wrapper filters its
                    // inner filter()'s output first; for example, a DistanceFilter around a
                    // RangeFilter applies the range and then the distance.
                    var beacons = configFactory.getBeacons(rangedBeacons)
                    var filteredBeacons = beacons.filter()

                    mPlatform.execute(FilteredBeaconsRunnable(filteredBeacons))//过滤后的beacons回调


                    var result = calculateFactory.calculate(filteredBeacons)

                    if (result.num != -1) {// 仅回调有效的计算结果
                        mPlatform.execute(ResultRunnable(result))//最终计算回调
                    }

                }
            })

        initBleStatus()
        verifyBluetooth()//校验蓝牙
    }

    private fun verifyBluetooth(){
        // startRanging runs right away either way; if the adapter turns on later, the receiver's
        // STATE_ON branch calls startRanging again.
        if (!SKYBeaconManager.getInstance().isBluetoothEnable){
            BluetoothAdapter.getDefaultAdapter().enable()
        }
        startRanging()
    }

    private fun startRanging(){
        SKYBeaconManager.getInstance().startScanService(BleStartRangingCallback())
    }

    private fun stopRanging() {
        // Stops both the scan service and ranging for the all-beacons region.
        SKYBeaconManager.getInstance().stopScanService()
        SKYBeaconManager.getInstance().stopRangingBeasons(ALL_SEEKCY_BEACONS_REGION)
    }

    fun exit(){
        stopRanging()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a second exit call throws.
        context.unregisterReceiver(mBleStatusReceiver)
    }

    private fun initBleStatus() {
        // 监听蓝牙状态
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        mBleStatusReceiver = BleStatusReceiver()
        context.registerReceiver(mBleStatusReceiver, filter)
    }

    /**
     * Declared inner so it can call the enclosing manager's startRanging and stopRanging.
     */
    inner class BleStatusReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when(intent.action){
                BluetoothAdapter.ACTION_STATE_CHANGED -> //监听蓝牙的打开和关闭
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        BluetoothAdapter.STATE_ON ->//蓝牙已打开
                            startRanging()
                        BluetoothAdapter.STATE_OFF ->//蓝牙已关闭
                            stopRanging()
                        else -> {
                        }
                    }
            }
        }
    }
}
