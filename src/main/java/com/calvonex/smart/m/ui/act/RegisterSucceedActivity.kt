/*
 * Confirmation screen with a transparent, light-mode status bar. Its only action, the login
 * button, opens LoginActivity and finishes this screen, so back navigation does not return here.
 */
package com.calvonex.smart.m.ui.act

import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_register_succeed.*

import org.jetbrains.anko.startActivity

class RegisterSucceedActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_register_succeed

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        RxTool.rxClick(btnLogin, Callback<Any> {
            startActivity<LoginActivity>()
            finish()
        })
    }
}
