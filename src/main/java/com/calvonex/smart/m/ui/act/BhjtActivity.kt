/*
 * Shows a title bar and a pager that holds a single WqhgFragment under one tab. initUIData makes
 * the status bar transparent with dark icons, makes the back icon finish the activity, and binds
 * the pager to xTabLayout through FragmentAdapter. hasClass switches the vaKt animator to another
 * child and can be called from outside.
 */
package com.calvonex.smart.m.ui.act

import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.FragmentAdapter
import com.calvonex.smart.m.ui.frg.WqhgFragment
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_bhjt.*
import org.jetbrains.anko.find

class BhjtActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_bhjt
    }

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener {
            finish()
        }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "公益讲堂"
        val titles = listOf("往期回顾")
        val fragment = arrayListOf<WqhgFragment>()

        fragment.add(WqhgFragment.newInstance())
        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragment, titles)
        viewPager.offscreenPageLimit = 2
        xTabLayout.setupWithViewPager(viewPager)
    }

    fun hasClass() {
        // ViewAnimator starts on child 0, so the second child stays hidden until this runs.
        vaKt.displayedChild = 1
    }
}
