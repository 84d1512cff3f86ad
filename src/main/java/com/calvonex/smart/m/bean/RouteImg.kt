/*
 * Links a floor_id to a map_path string, and is Serializable so RouteData's map list can be
 * serialized.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class RouteImg(var floor_id: Int, val map_path: String): Serializable
