/*
 * Read-only record placing an exhibit on a map by map_id and x/y, with audio, like and icon data.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

/**
 * Java serialization works here because every property is an Int, Double or String.
 */
data class ExhibitMap(val exhibit_id: Int,/*展品ID*/
                      val exhibit_name: String,
                      val map_id: Int,/*所属地图ID*/
                      val x: Double, /*点位经度坐标*/
                      val y: Double, /*点位纬度坐标*/
                      val audio: String,/*音频讲解*/
                      val like_num: Int,/*点赞次数*/
                      val is_show_map: Int,
                      val is_liked: Int,/*是否点赞了 1为已经点赞 0位点赞*/
                      val map_icon: String,
                      val list_img: String,
                      val auto_string: String/*替换logo字段，用于默认显示*/
): Serializable
