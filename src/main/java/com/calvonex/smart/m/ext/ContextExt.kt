/*
 * Turns a failed request's message array into a toast. Index 0 holds the code and index 1 the
 * text.
 */
package com.calvonex.smart.m.ext

import android.content.Context

import com.calvonex.basic.project.config.UserConfig
import com.calvonex.smart.m.ui.act.LoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

fun Context.dealErrorWithLoginExpired(msg: Array<String>) {
    // Code 405 means the login expired: the login flag is cleared, then LoginActivity opens. Every
    // other code reads msg[1], so it needs two entries.
    if (msg[0] == "405") {
        toast("登录过期，请重新登录")
        UserConfig.isLogin = false
        startActivity<LoginActivity>()
    } else {
        toast("${msg[1]}")
    }
}

fun Context.toastNetError() {
    toast("网络连接异常，请确认网络是否可用")
}

fun Context.toastHttpError(msg: Array<String>) {
    toast("${msg[1]}")
}
