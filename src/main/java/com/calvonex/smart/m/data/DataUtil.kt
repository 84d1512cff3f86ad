/*
 * Loads a whole assets file as text and turns province JSON into ProvinceBean objects with Gson.
 */
package com.calvonex.smart.m.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * getJson closes the reader after reading; the anonymous TypeToken keeps the element type for
 * Gson.
 */
object DataUtil {

    /**
     * 读取 assets 下的文件内容
     */
    fun getJson(context: Context, fileName: String): String =
            context.assets.open(fileName).bufferedReader().use { it.readText() }

    /**
     * 省市区 json 转为实体
     */
    fun parseData(json: String): List<ProvinceBean> =
            Gson().fromJson(json, object : TypeToken<List<ProvinceBean>>() {}.type)
}
