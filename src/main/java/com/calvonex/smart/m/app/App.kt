/*
 * Application that sets up Kotpref at start and holds a process-wide list of companions.
 */
package com.calvonex.smart.m.app

import com.calvonex.basic.template.base.BaseApp
import com.calvonex.smart.m.bean.PersonSingle
import com.chibatching.kotpref.Kotpref

class App : BaseApp() {

    /**
     * The list lives as long as the process and is shared by every screen; entries stay until
     * removed.
     */
    companion object {
        /** 个人预约的随行人员，确认页提交时一并发送 */
        val personDates: MutableList<PersonSingle> = ArrayList()
    }

    override fun onCreate() {
        super.onCreate()
        // UserConfig is a KotprefModel.
        Kotpref.init(this)
    }
}
