/*
 * Serves a fixed list of fragments to a ViewPager, with each page's title taken from the same
 * index.
 */
package com.calvonex.smart.m.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * ViewPager 页面适配器；titles[i] 为第 i 页的标题（供 TabLayout 显示）
 */
class FragmentAdapter(fm: FragmentManager?, private val fragments: List<Fragment>, private val titles: List<String>) :
        FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * titles needs at least as many entries as fragments, or this lookup throws
     * IndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
