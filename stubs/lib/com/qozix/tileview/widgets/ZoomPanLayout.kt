// Stand-in for the TileView renderer (com.qozix.tileview): a layout whose children all take the
// base size times the scale, laid out from its top-left corner.
package com.qozix.tileview.widgets

import android.content.Context
import android.widget.FrameLayout

open class ZoomPanLayout(context: Context?) : FrameLayout(context) {
    enum class MinimumScaleMode { FILL, FIT, NONE }

    var baseWidth = 0
        private set
    var baseHeight = 0
        private set
    private var currentScale = 1f
    val scale get() = currentScale
    private var minScale = 0f
    private var maxScale = 1f
    private var minimumScaleMode = MinimumScaleMode.FILL

    fun setSize(width: Int, height: Int) {
        baseWidth = width
        baseHeight = height
        requestLayout()
    }

    fun setScaleLimits(min: Float, max: Float) {
        minScale = min
        maxScale = max
        setScale(scale)
    }

    fun setMinimumScaleMode(mode: MinimumScaleMode) {
        // Only stored: the library works out the lowest scale from this mode and the view's size
        // (FILL fills the view, FIT fits it), while setScale here clamps to minScale alone.
        minimumScaleMode = mode
    }

    /** Kept within the scale limits. */
    fun setScale(scale: Float) {
        currentScale = scale.coerceIn(minScale, maxScale)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.makeMeasureSpec((baseWidth * scale).toInt(), MeasureSpec.EXACTLY)
        val h = MeasureSpec.makeMeasureSpec((baseHeight * scale).toInt(), MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(w, h)
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) getChildAt(i).run { layout(0, 0, measuredWidth, measuredHeight) }
    }
}
