/*
 * Home screen with three tabbed child pages in a ViewPager, linked to an XTabLayout, plus buttons
 * that open BhjtActivity and SearchActivity. The title list and the fragment list are handed to
 * FragmentAdapter together and paired by position.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.androidkun.xtablayout.XTabLayout
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.FragmentAdapter
import com.calvonex.smart.m.ui.act.BhjtActivity
import com.calvonex.smart.m.ui.act.SearchActivity
import org.jetbrains.anko.startActivity

class HomeFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initUIData(view: View) {
        // Titles pair with the fragments below by index, so both lists must keep the same length
        // and order.
        val datas: List<String> = listOf("关注", "馆藏", "文创")

        val fragments = ArrayList<BaseFragment>()
        fragments.add(HomeGzFragment.newInstance())
        fragments.add(HomeGcFragment.newInstance())
        fragments.add(HomeWcFragment.newInstance())


        requireView().findViewById<TextView>(R.id.tvKt).setOnClickListener {
            _mActivity.startActivity<BhjtActivity>()
        }

        // childFragmentManager makes the pages children of this fragment rather than of the
        // activity.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = FragmentAdapter(childFragmentManager, fragments, datas)
        // A limit of 4 is more than the three pages, so every page stays alive once it has been
        // created.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 4

        // Links the tab strip to the pager, so tapping a tab and swiping pages stay in step.
        requireView().findViewById<XTabLayout>(R.id.xTabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))

        RxTool.rxClick(requireView().findViewById<ImageView>(R.id.ivSearch), object : Callback<Any> {
            override fun call(it: Array<out Any>) {
                _mActivity.startActivity<SearchActivity>()
            }
        })

    }

    companion object {

        fun newInstance(): HomeFragment {
            val args = Bundle()

            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
