package com.calvonex.library.ble.observer;

import com.skybeacon.sdk.locate.SKYBeacon;

import java.util.List;

/**
 * Registered with BleObserver; called on the main thread.
 */
public interface OnBleChangeListener {

    void onRawBeaconsReceived(List<SKYBeacon> beacons);

    void onFilteredBeaconsReceived(List<SKYBeacon> beacons);

    void onPositioningSucceed(int num, int rssi, double dis);
}
