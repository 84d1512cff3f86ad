/*
 * Shows the exhibition news screen: a back icon that closes the activity, a fixed title, and three
 * swipeable tabs. Each tab is a MessageFragment built with its own string argument and labelled
 * from titles.
 */
package com.calvonex.smart.m.ui.act

import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.FragmentAdapter
import com.calvonex.smart.m.ui.frg.MessageFragment
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_home_gzzxmore.*
import org.jetbrains.anko.find

class HomeGZZXMoreActivity : BaseActivity() {
    /**
     * Tab labels, kept in the same order as the fragments built in initUIData and passed to the
     * adapter together with them.
     */
    val titles = listOf("常设展览", "临时展览", "馆外巡展")

    override fun getLayoutId() = R.layout.activity_home_gzzxmore

    override fun initUIData() {

        StatusBarUtil.setTransparent(this);    //透明状态栏
        StatusBarUtil.setLightMode(this);
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { finish() }

        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "展讯"

        val fragments = mutableListOf<MessageFragment>(
                MessageFragment.newInstance("1"),
                MessageFragment.newInstance("2"),
                MessageFragment.newInstance("3")
        )

        vp_zx.adapter = FragmentAdapter(supportFragmentManager, fragments, titles)
        // With exactly three pages, a limit of 3 keeps every page's fragment alive while swiping
        // instead of rebuilding it.
        vp_zx.offscreenPageLimit = 3;
        xTabLayout1.setupWithViewPager(vp_zx)
    }
    var mList = mutableListOf<String>()
}
