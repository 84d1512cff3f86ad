/*
 * Application base that stores itself in instance at start-up and passes the application context
 * to PreferenceHolder. It also keeps a process-wide list of activities, which BaseActivity adds to
 * and removes from.
 */
package com.calvonex.basic.template.base

import android.app.Activity
import android.support.multidex.MultiDexApplication
import com.calvonex.zwf.okpreference.PreferenceHolder

open class BaseApp : MultiDexApplication() {
    companion object {
        lateinit var instance: BaseApp
        private var actList: MutableList<Activity> = ArrayList()

        /**
         * Finishes every tracked activity, then kills the process.
         */
        fun exitApplication() {
            for (a in actList) {
                a.finish()
            }
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        }

        fun addActivity(act: Activity) {
            actList.add(act)
        }

        fun removeActivity(act: Activity) {
            actList.remove(act)
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        PreferenceHolder.setContext(applicationContext)
    }

}
