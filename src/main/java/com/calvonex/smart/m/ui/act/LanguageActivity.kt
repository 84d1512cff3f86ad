/*
 * Offers two language choices on a screen with a transparent, light-mode status bar. Each choice
 * is throttled through RxTool.rxClick and passes code 1 (tvLangCh) or 2 (tvLangEn) to
 * selectLanguage. selectLanguage applies the language with CommonUtil.configLanguage, opens
 * MainActivity and then closes this screen.
 */
package com.calvonex.smart.m.ui.act

import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.jaeger.library.StatusBarUtil
import org.jetbrains.anko.startActivity

class LanguageActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_language

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        val tvLangCh: TextView = findViewById(R.id.tvLangCh)
        RxTool.rxClick(tvLangCh, object : Callback<Any> {
            override fun call(vararg it: Any) {
                selectLanguage(1)
            }
        })
        val tvLangEn: TextView = findViewById(R.id.tvLangEn)
        RxTool.rxClick(tvLangEn, object : Callback<Any> {
            override fun call(vararg it: Any) {
                selectLanguage(2)
            }
        })
    }

    private fun selectLanguage(lang: Int) {
        // The language is configured before MainActivity starts. finish() then drops this screen,
        // so pressing back from MainActivity does not return here.
        CommonUtil.configLanguage(this, lang)
        startActivity<MainActivity>()
        finish()
    }
}
