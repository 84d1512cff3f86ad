/*
 * Shows two tabbed pages in a ViewPager under a white light-mode status bar. A back button closes
 * the screen.
 */
package com.calvonex.smart.m.ui.act

import android.graphics.Color
import android.support.v4.app.Fragment
import android.view.View

import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.FragmentAdapter
import com.calvonex.smart.m.adapter.GCGridAdapter
import com.calvonex.smart.m.ui.frg.GCBookFragment
import com.calvonex.smart.m.ui.frg.GCCollectFragment
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_gcmore.*

class GCMoreActivity : BaseActivity(){
    override fun getLayoutId(): Int = R.layout.activity_gcmore
    override fun initUIData() {
        StatusBarUtil.setColor(this,Color.WHITE,0)
        StatusBarUtil.setLightMode(this)
        textView2.text = "馆藏精品"
        imageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Each title matches the fragment at the same index in the list below, so both lists must
        // keep the same order.
        val titles = listOf("徐悲鸿书画", "徐悲鸿收藏")
        val fragments = ArrayList<Fragment>().apply {
            add(GCBookFragment.newInstance())
            add(GCCollectFragment.newInstance())
        }
        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments, titles)
        // With only two pages, a limit of 2 keeps the page that is not shown alive instead of
        // recreating it.
        viewPager.offscreenPageLimit = 2
        // Called after the adapter is set so the tabs are built from the pages that now exist.
        xTabLayout.setupWithViewPager(viewPager)
    }

    private val adapter by lazy { GCGridAdapter() }
}
