// Stand-in for the youth Banner library (com.youth.banner.listener): a tap on a page.
package com.youth.banner.listener

interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
