/*
 * Checks the defaults and stored values of the AppConfig and UserConfig preferences, and that a
 * search record written as JSON text reads back as a list of strings.
 */
package com.calvonex.smart.m

import com.calvonex.basic.project.bean.MapInfo
import com.calvonex.basic.project.config.AppConfig
import com.calvonex.basic.project.config.UserConfig
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class PreferencesTest : AppTest() {
    @Test
    fun appConfigDefaultsStoredValuesAndSearchRecord() {
        // getSearchRecord parses searchRecord, so the list compares the parsed form rather than
        // the raw JSON text.
        fun all() = with(AppConfig) { listOf(language, routeId, showRoute, deviceno, mapInfos, getSearchRecord()) }
        // Defaults: language 1, routeId 2, route shown, an empty device number, no maps and no
        // past keywords.
        assertEquals(listOf(1, 2, true, "", emptyList<MapInfo>(), emptyList<String>()), all())
        val maps = listOf(MapInfo(1200, 800, 3, "/maps/3.png"), MapInfo(900, 600, 4, "/maps/4.png"))
        with(AppConfig) {
            language = 2; routeId = 5; showRoute = false; deviceno = "MG00000001"; mapInfos = maps
            searchRecord = Gson().toJson(listOf("青铜鼎", "vase"))
        }
        assertEquals(listOf(2, 5, false, "MG00000001", maps, listOf("青铜鼎", "vase")), all())
        // A blank record reads as an empty list instead of failing to parse.
        AppConfig.searchRecord = " "
        assertEquals(emptyList<String>(), AppConfig.getSearchRecord())
    }

    @Test
    fun userConfigDefaultsAndStoredValues() {
        UserConfig.clear() // one preferences object serves the whole JVM: start and end clean
        fun all() = with(UserConfig) { listOf(privacy, sex, isLogin, uid, api_token) }
        assertEquals(listOf(1, -1, false, 0, ""), all())
        with(UserConfig) { privacy = 0; sex = 2; isLogin = true; uid = 7; api_token = "tok" }
        assertEquals(listOf(0, 2, true, 7, "tok"), all())
        UserConfig.clear()
    }
}
