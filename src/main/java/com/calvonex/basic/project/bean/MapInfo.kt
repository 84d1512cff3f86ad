/*
 * Mutable data holder for one map's width, height, id and file path.
 */
package com.calvonex.basic.project.bean

data class MapInfo(
  var width: Int,
  var height: Int,
  var map_id: Int,
  var map_path: String
)
