// Stand-in for the youth Banner library (com.youth.banner): a FrameLayout paging through the given
// images (drawn by the ImageLoader) in a ViewPager, turning the page every delay ms when auto-play
// is on, with a row of dots unless the style is 0.
package com.youth.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var images: List<*> = emptyList<Any>()
    private var imageLoader: ImageLoader? = null
    private var listener: OnBannerListener? = null
    private var autoPlay = true
    private var delayTime = 2000
    private var style = 1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pager = ViewPager(context)
    /**
     * Pages keep turning while the user touches or drags the banner in this stub, unlike the
     * library's Banner, which stops auto-play on touch down and starts it again on release.
     */
    private val turn = object : Runnable {
        override fun run() {
            if (images.size > 1) pager.currentItem = (pager.currentItem + 1) % images.size
            postDelayed(this, delayTime.toLong())
        }
    }

    private val adapter = object : PagerAdapter() {
        override fun getCount() = images.size

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun getItemPosition(obj: Any) = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // With no image loader set, this throws, where the library logs an error and leaves
            // the page as an empty image.
            val loader = imageLoader!!
            val imageView = loader.createImageView(context)
            listener?.let { l -> imageView.setOnClickListener { l.OnBannerClick(position) } }
            loader.displayImage(context, images[position]!!, imageView)
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
    }

    /** The banner keeps the given list; start() shows its current content. */
    fun setImages(imageUrls: List<*>) = apply { images = imageUrls }

    fun setImageLoader(imageLoader: ImageLoader) = apply { this.imageLoader = imageLoader }

    fun isAutoPlay(isAutoPlay: Boolean) = apply { autoPlay = isAutoPlay }

    fun setDelayTime(delayTime: Int) = apply { this.delayTime = delayTime }

    /** 0 shows no indicator. */
    fun setBannerStyle(bannerStyle: Int) = apply { style = bannerStyle }

    fun setOnBannerListener(listener: OnBannerListener) = apply { this.listener = listener }

    fun start() = apply {
        if (pager.adapter == null) pager.adapter = adapter else adapter.notifyDataSetChanged()
        removeCallbacks(turn)
        if (autoPlay) postDelayed(turn, delayTime.toLong())
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val count = images.size
        // Every style except 0 draws plain dots here, while the library also has number and title
        // indicator styles.
        if (style == 0 || count < 2) return
        val radius = 3 * resources.displayMetrics.density
        for (i in 0 until count) {
            paint.color = if (i == pager.currentItem) 0xFFFFFFFF.toInt() else 0x88FFFFFF.toInt()
            canvas.drawCircle(width / 2f + (i - (count - 1) / 2f) * 4 * radius, height - 4 * radius, radius, paint)
        }
    }
}
