/*
 * Shows a title bar over a two-tab pager, with one page from BookPersonalFragment and one from
 * BookTeamFragment. Unlike the other screens here, the status bar is painted solid white with dark
 * icons instead of being made transparent.
 */
package com.calvonex.smart.m.ui.act

import android.graphics.Color
import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.FragmentAdapter
import com.calvonex.smart.m.ui.frg.BookPersonalFragment
import com.calvonex.smart.m.ui.frg.BookTeamFragment
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_book.*
import org.jetbrains.anko.find

class BookActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_book
    }

    override fun initUIData() {
        // The final 0 is the alpha of the overlay, so the bar shows plain white.
        StatusBarUtil.setColor(this, Color.WHITE,0)
        StatusBarUtil.setLightMode(this)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).let {
            it.setImageResource(R.mipmap.ic_back)
            it.setOnClickListener {
                finish()
            }
        }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "门票预约"
        val titles=listOf("个人预约","团队预约")
        // The list is typed as Fragment because the two pages are different fragment classes.
        val fragment= arrayListOf<Fragment>()
        fragment.add(BookPersonalFragment.newInstance())
        fragment.add(BookTeamFragment.newInstance())
        viewPager.adapter= FragmentAdapter(supportFragmentManager, fragment, titles)
        // A limit of 4 is more than the two pages need, so both stay in memory once they are
        // created.
        viewPager.offscreenPageLimit=4
        xTabLayout.setupWithViewPager(viewPager)
    }
}
