/*
 * Pairs a road_id with a title; RouteData carries the same road_id field.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class RouteType(val road_id: Int, val title: String):Serializable
