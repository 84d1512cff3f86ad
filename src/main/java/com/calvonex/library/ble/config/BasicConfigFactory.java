/*
 * Contract for wrapping a scanned beacon list in a BasicBeacons chain, whose filter() gives the
 * final beacons.
 */
package com.calvonex.library.ble.config;

import com.calvonex.library.ble.BasicBeacons;
import com.skybeacon.sdk.locate.SKYBeacon;

import java.util.List;

/**
 * 配置工厂：把扫描到的beacons包装成过滤链
 */
public interface BasicConfigFactory {
    BasicBeacons getBeacons(List<? extends SKYBeacon> list);
}
