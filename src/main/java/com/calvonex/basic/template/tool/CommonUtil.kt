/*
 * Small app-wide helpers: a connectivity check, switching the UI language, and an email check
 * handed to RegexUtil.
 */
package com.calvonex.basic.template.tool

import android.content.Context
import android.net.ConnectivityManager
import com.calvonex.basic.project.config.AppConfig
import com.calvonex.basic.template.base.BaseApp
import java.util.Locale

object CommonUtil {

    /**
     * 网络是否可用
     */
    fun isNetworkConnected(): Boolean {
        val cm = BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, which counts as not connected.
        return cm.activeNetworkInfo?.isConnected == true
    }

    /**
     * 配置语言：1 中文，2 英文。
     * The choice is also stored in AppConfig.language, which BaseActivity applies to every screen
     * it opens.
     */
    fun configLanguage(context: Context, lang: Int) {
        AppConfig.language = lang
        val resources = context.resources
        val config = resources.configuration
        // Any value but 2 selects Simplified Chinese, so 1, 0 or 3 all give Chinese.
        config.setLocale(if (lang == 2) Locale.ENGLISH else Locale.SIMPLIFIED_CHINESE)
        // This changes only the given context's resources.
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    fun isEmail(email: String): Boolean = RegexUtil.isEmail(email)
}
