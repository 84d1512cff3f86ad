/*
 * Shows a back-button title bar over a two-tab pager of BookActiveFragment pages: one page is
 * built with NOW and one with HISTORY. initUIData makes the status bar transparent with dark icons
 * and makes the back icon finish the activity. It then passes the fragment list and the title list
 * to FragmentAdapter and links xTabLayout to the pager.
 */
package com.calvonex.smart.m.ui.act

import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.FragmentAdapter
import com.calvonex.smart.m.ui.frg.BookActiveFragment
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_active_book.*
import org.jetbrains.anko.find

class ActiveBookActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_active_book
    }

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener {
            finish()
        }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "活动预约"
        val titles=listOf("活动报名","活动回顾")
        val fragment= arrayListOf<BookActiveFragment>()

        // The page type passed here (NOW or HISTORY) matches the tab title at the same index.
        fragment.add(BookActiveFragment.newInstance(BookActiveFragment.NOW))
        fragment.add(BookActiveFragment.newInstance(BookActiveFragment.HISTORY))
        // Both lists hold two entries here, so keep them the same length and order when adding a
        // tab.
        viewPager.adapter= FragmentAdapter(supportFragmentManager, fragment, titles)
        // A limit of 2 is above the one neighbour either page has, so both fragments stay alive
        // and switching tabs does not rebuild them.
        viewPager.offscreenPageLimit=2
        xTabLayout.setupWithViewPager(viewPager)
    }
}
