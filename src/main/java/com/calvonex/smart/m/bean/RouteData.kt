/*
 * Ties a road_id to its RouteImg maps and ExhibitMap entries; serializing it also serializes every
 * element of both lists.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class RouteData(val road_id: Int, val map: List<RouteImg>, val exhibit_list:List<ExhibitMap>):Serializable
