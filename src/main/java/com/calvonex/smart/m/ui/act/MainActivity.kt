/*
 * Hosts MainFragment and sets up push messaging once the device has a device number. initUIData
 * loads the fragment if it is not already present. It then either requests a device number from
 * the server, saving it to AppConfig.deviceno, or creates the PushManager at once when one is
 * already stored. When the push service reports a client id, bindDevice sends it with the device
 * number to the server. The PushManager is closed in onDestroy.
 */
package com.calvonex.smart.m.ui.act

import android.view.KeyEvent

import com.calvonex.basic.project.config.AppConfig
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.base.BaseApp
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.m.ui.frg.MainFragment
import com.calvonex.zwf.commonpush.PushCallback
import com.calvonex.zwf.commonpush.PushConfig
import com.calvonex.zwf.commonpush.PushManager
import com.jaeger.library.StatusBarUtil

import io.reactivex.Observable

import org.jetbrains.anko.error
import org.jetbrains.anko.toast

class MainActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        // This avoids loading a second root fragment when one is already attached, such as after
        // the activity is recreated.
        if (findFragment(MainFragment::class.java) == null) {
            loadRootFragment(R.id.frameLayout, MainFragment.newInstance())
        }

        val deviceno = AppConfig.deviceno
        // Push setup waits until a device number exists, because bindDevice sends
        // AppConfig.deviceno along with the client id.
        if (deviceno.isNullOrBlank()) {
            reqDeviceNo()
        } else {
            initPushManager()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A safe call is needed because pushManager stays null if the device number request failed
        // or had not finished.
        pushManager?.close()
    }

    private var pushManager: PushManager? = null
    private fun initPushManager() {
        // The host and port are read from system properties and fall back to the given defaults
        // when unset.
        val pushConfig = PushConfig(true, System.getProperty("museum.push.host", "203.0.113.10"), Integer.getInteger("museum.push.port", 8282))
        pushManager = PushManager(pushConfig)

        pushManager?.setPushCallback(object : PushCallback {
            // Incoming messages and connection changes are ignored. Only the client-id callback
            // triggers any work.
            override fun onReceiveMsg(type: String, content: String) {

            }

            override fun bindDevice2ClientId(clientId: String) {
                bindDevice(clientId)
            }

            override fun onConnectionChange(isConnected: Boolean) {
            }
        })
    }

    private fun reqDeviceNo() {
        if (CommonUtil.isNetworkConnected()) {
            val observable: Observable<String> = HttpHelper.reqDeviceNo()
            val callback = object : HttpCallback<String>() {
                override fun onSuccess(t: String) {
                    // The number is saved before initPushManager, so the later bindDevice call can
                    // read it.
                    AppConfig.deviceno = t

                    initPushManager()
                }

                override fun onError(vararg msg: String) {
                    toast(msg[1])
                }
            }
            observable.subscribe(HttpSubsciber(callback, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    private fun bindDevice(client_id: String) {
        if (CommonUtil.isNetworkConnected()) {
            val observable: Observable<List<Any>> = HttpHelper.bindPush(AppConfig.deviceno, client_id)
            val callback = object : HttpCallback<List<Any>>() {
                override fun onSuccess(t: List<Any>) {
                    // The bind outcome is only logged and nothing is shown to the user.
                    error("绑定成功")
                }

                override fun onError(vararg msg: String) {
                    error("绑定失败")
                }
            }
            observable.subscribe(HttpSubsciber(callback, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    private var mExitTime: Long = 0
    // Back must be pressed twice within 2 seconds to exit the app
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Because mExitTime starts at 0, the first press always shows the toast. For example,
            // a press at 10000 ms stores 10000, and a press at 11500 ms (1500 ms later) exits. A
            // press at 12500 ms (2500 ms later) shows the toast again and restarts the window.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                toast("再按一下返回退出")
                mExitTime = System.currentTimeMillis()
                return false
            } else {
                BaseApp.exitApplication()
            }
        }
        return false
    }
}
