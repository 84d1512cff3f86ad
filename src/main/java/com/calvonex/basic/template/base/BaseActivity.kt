/*
 * Base for the app's activities that fixes the setup order in onCreate. It locks the screen to
 * portrait, applies the configured language, inflates getLayoutId(), and registers the activity
 * with BaseApp. It then calls initFragment and initUIData. Subclasses supply the layout and the
 * view setup. onDestroy unregisters the activity, so BaseApp's list matches the live activities.
 */
package com.calvonex.basic.template.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.calvonex.basic.project.config.AppConfig
import com.calvonex.basic.template.tool.CommonUtil
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.AnkoLogger

/**
 * @Description: 所有Activity的基类，子类需调用super
 * 默认：禁止横屏/配置language, addActivity
 */
abstract class BaseActivity : SupportActivity(),AnkoLogger {
    override val loggerTag: String
        get() = super.loggerTag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        CommonUtil.configLanguage(this, AppConfig.language)
        setContentView(getLayoutId())
        BaseApp.addActivity(this)
        initFragment(savedInstanceState)
        initUIData()
    }

    /**
     * Does nothing by default; it gets the saved state so subclasses can tell a first creation
     * from a re-creation.
     */
    protected open fun initFragment(savedInstanceState: Bundle?) {}

    /**
     * 获取layout id
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化控件
     */
    abstract fun initUIData()

    override fun onDestroy() {
        super.onDestroy()
        BaseApp.removeActivity(this)
    }

}
