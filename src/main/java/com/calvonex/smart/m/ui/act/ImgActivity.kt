/*
 * Full-screen pager of images. Each page is an ImageView created on demand and loaded from a fixed
 * host plus a path from URLS. A tap on any page closes the screen.
 */
package com.calvonex.smart.m.ui.act

import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.smart.m.R
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_img.*

/**
 *      用途：全屏看图。URLS 为相对 http://www.exhibits.example 的图片路径，从 POS 开始，点击关闭
 */
class ImgActivity : BaseActivity() {

    companion object {
        const val POS = "ImgActivity:POS"
        const val URLS = "ImgActivity:URLS"
    }

    override fun getLayoutId() = R.layout.activity_img

    override fun initUIData() {
        StatusBarUtil.setColor(this, Color.BLACK, 0)

        @Suppress("UNCHECKED_CAST")
        val urls = intent.getSerializableExtra(URLS) as List<String>
        vpImg.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            // The pages are the ImageViews themselves, so the key returned by instantiateItem is
            // the view.
            override fun isViewFromObject(view: View, obj: Any) = view == obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val iv = ImageView(this@ImgActivity)
                iv.setOnClickListener { finish() }
                container.addView(iv)
                Glide.with(this@ImgActivity).load("http://www.exhibits.example${urls[position]}").into(iv)
                return iv
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        // This is set after the adapter, so the pages exist to move to.
        vpImg.currentItem = intent.getIntExtra(POS, 0)
    }
}
