/*
 * Shows a detail page whose title and body text come from the "TITLE" and "CONTENT" intent extras;
 * the back icon just finishes the activity.
 */
package com.calvonex.smart.m.ui.act

import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.smart.m.R
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_inknow_detail.*

class INKnowDetailActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_inknow_detail

    override fun initUIData() {
        StatusBarUtil.setTransparent(this);    //透明状态栏
        StatusBarUtil.setLightMode(this);

        ivLeft.setOnClickListener { finish() }
        tvTitle.text = intent.getStringExtra("TITLE")

        tvContent.text = intent.getStringExtra("CONTENT")

    }
}
