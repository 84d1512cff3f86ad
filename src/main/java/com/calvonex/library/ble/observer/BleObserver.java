/*
 * Process-wide static hub that forwards raw and filtered beacon lists and positioning results to
 * every registered listener, in the HashSet's unspecified order.
 */
package com.calvonex.library.ble.observer;

import com.skybeacon.sdk.locate.SKYBeacon;

import java.util.HashSet;
import java.util.List;

public class BleObserver {

	/**
	 * A set, so registering the same listener twice still yields one call per notify; changing it
	 * from inside a callback during a notify loop throws ConcurrentModificationException.
	 */
	private static HashSet<OnBleChangeListener> listeners = new HashSet<>();

    public static void registerBleChangeListener(OnBleChangeListener listener) {
        listeners.add(listener);
    }

    public static void unregisterBleChangeListener(OnBleChangeListener listener) {
        listeners.remove(listener);
    }

    public static void notifyRawBeacons(List<SKYBeacon> beacons) {
        for (OnBleChangeListener listener : listeners) {
            listener.onRawBeaconsReceived(beacons);
        }
    }

    public static void notifyFilteredBeacons(List<SKYBeacon> beacons) {
        for (OnBleChangeListener listener : listeners) {
            listener.onFilteredBeaconsReceived(beacons);
        }
    }

    public static void notifyPositionSucceed(int num, int rssi, double dis) {
        for (OnBleChangeListener listener : listeners) {
            listener.onPositioningSucceed(num, rssi, dis);
        }
    }
}
