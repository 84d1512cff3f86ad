/*
 * Shows the user's ticket and activity bookings as two tabbed fragments. The back action depends
 * on where the screen was opened from. open starts the activity with a "FROM" extra holding one of
 * the companion constants. doBack reads that extra for both the toolbar button and the system back
 * key, and picks where to go.
 */
package com.calvonex.smart.m.ui.act

import android.content.Context
import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.FragmentAdapter
import com.calvonex.smart.m.ui.frg.MyActivityFragment
import com.calvonex.smart.m.ui.frg.MyTicketFragment
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_my_appointment.*
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class MyAppointmentActivity : BaseActivity(){
    companion object {
        //标记，从那里进入的该页面
        const val ACTIVE = "ACTIVE"
        const val TICKET = "TICKET"
        const val MINE = "MINE"

        /**
         * from is expected to be ACTIVE, TICKET or MINE; with any other value, doBack does
         * nothing.
         */
        fun open(context: Context, from: String){
            context.startActivity<MyAppointmentActivity>("FROM" to from)

        }
    }

    override fun getLayoutId() = R.layout.activity_my_appointment

    override fun initUIData() {

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { doBack() }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "我的预约"


        // Tab titles match fragments by position: index 0 is the ticket fragment and index 1 the
        // activity fragment.
        val titles = listOf("门票预约","活动预约")

        val fragments: ArrayList<Fragment> = ArrayList()
        fragments.add(MyTicketFragment.newInstance())
        fragments.add(MyActivityFragment.newInstance())

        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments, titles)
        // With two pages, a limit of 2 keeps both fragments alive while switching tabs.
        viewPager.offscreenPageLimit = 2
        xTabLayout.setupWithViewPager(viewPager)
    }

    private fun doBack(){
        // The !! requires extras on the intent, which open always supplies.
        val from = intent.extras!!["FROM"]
        when(from){
            // ACTIVE and TICKET start a new ActiveBookActivity or MainActivity, while MINE only
            // closes this screen.
            ACTIVE -> startActivity<ActiveBookActivity>()
            TICKET -> startActivity<MainActivity>()
            MINE -> finish()
            else -> {}
        }
    }

    override fun onBackPressedSupport() {
        // The default back handling runs first, then doBack acts on the same "FROM" extra.
        super.onBackPressedSupport()
        doBack()
    }

}
