/*
 * Keeps app settings as properties, each bound to a preference field by key with a default value.
 * Search history is kept as one JSON string and parsed back into a list on demand.
 */
package com.calvonex.basic.project.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvonex.basic.project.bean.MapInfo
import com.calvonex.zwf.okpreference.PreferenceHolder

object AppConfig : PreferenceHolder() {

  /**语言 默认1*/
  var language by bindToPreferenceField(1, "language")

  /**设备 序列号*/
  var deviceno by bindToPreferenceField("", "deviceno")

  /**是否显示路线图 默认true*/
  var showRoute by bindToPreferenceField(true, "showRoute")

  /**当前选中的路线 图id*/
  var routeId by bindToPreferenceField(2, "routeId")

  /**地图信息 集合*/
  var mapInfos: List<MapInfo> by bindToPreferenceField<List<MapInfo>>(arrayListOf<MapInfo>(), "mapInfos")

  /**搜索记录 string:"" 集合转json*/
  var searchRecord by bindToPreferenceField("", "searchRecord")

  /**搜索记录 json 解析为集合，为空时返回空集合*/
  fun getSearchRecord(): List<String> {
    // Reads the property once, so the blank check and the parse see the same string.
    val str = searchRecord
    // A null or blank string yields a new empty list. Otherwise Gson parses a JSON string array.
    return if (str.isNullOrBlank()) arrayListOf<String>()
    else Gson().fromJson(str, object : TypeToken<List<String>>() {}.type)
  }

}
