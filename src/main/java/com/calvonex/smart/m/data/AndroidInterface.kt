/*
 * Exposes methods that JavaScript in an AgentWeb page can call through the WebView bridge. Bridge
 * calls run on a WebView background thread, not the UI thread. So any work that starts an Activity
 * is posted to a main-looper Handler, while the token is returned at once on the calling thread.
 */
package com.calvonex.smart.m.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface

import com.calvonex.basic.project.config.UserConfig
import com.calvonex.smart.m.ui.act.LoginActivity
import com.calvonex.smart.m.ui.act.MyAppointmentActivity
import com.just.agentweb.AgentWeb

import org.jetbrains.anko.startActivity

class AndroidInterface(private val agent: AgentWeb, private val context: Context) {

    /**
     * Handler bound to the main looper. Posting a block to it moves that block onto the UI thread,
     * where starting an Activity is done.
     */
    private val deliver = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun callAndroid(): String {
        deliver.post {
            Log.i("Info", "main Thread:" + Thread.currentThread())
        }
        Log.i("Info", "Thread:" + Thread.currentThread())
        // Returns the token straight away on the bridge thread. It doesn't wait for the posted log
        // block, which runs later on the main thread.
        return UserConfig.api_token
    }

    @JavascriptInterface
    fun toLogin() {
        deliver.post {
            Log.i("Info", "main Thread:" + Thread.currentThread())
            context.startActivity<LoginActivity>()
        }
        Log.i("Info", "Thread:" + Thread.currentThread())
    }

    @JavascriptInterface
    fun toMyAppointment() {
        deliver.post {
            Log.i("Info", "main Thread:" + Thread.currentThread())
            context.startActivity<MyAppointmentActivity>("FROM" to "ACTIVE")
        }
        Log.i("Info", "Thread:" + Thread.currentThread())
    }
}
