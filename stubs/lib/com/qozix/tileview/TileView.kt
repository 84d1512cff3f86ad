// Stand-in for the TileView renderer (com.qozix.tileview): keeps the map's settings and places
// marker views at their map positions so they can be seen and tapped. Tiles are not drawn; views
// added by the app (a base image, overlays) show at the map's scaled size, under the markers.
package com.qozix.tileview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qozix.tileview.graphics.BitmapProvider
import com.qozix.tileview.widgets.ZoomPanLayout

class TileView(context: Context?) : ZoomPanLayout(context) {
    private var boundLeft = 0.0
    private var boundTop = 0.0
    private var boundRight = 0.0
    private var boundBottom = 0.0
    private var anchorX = 0f
    private var anchorY = 0f
    private var bitmapProvider: BitmapProvider? = null
    /** Data of each detail level, by scale. */
    private val detailLevels = HashMap<Float, Any?>()

    private class MarkerParams(val x: Double, val y: Double, val anchorX: Float, val anchorY: Float) :
            FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

    /** Where tiles go (none are drawn). */
    private val tileLayer = FrameLayout(context)

    private val markerLayer = object : FrameLayout(context) {
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            for (i in 0 until childCount) {
                val marker = getChildAt(i)
                val p = marker.layoutParams as MarkerParams
                val x = ((p.x - boundLeft) / (boundRight - boundLeft) * baseWidth * scale + p.anchorX * marker.measuredWidth).toInt()
                val y = ((p.y - boundTop) / (boundBottom - boundTop) * baseHeight * scale + p.anchorY * marker.measuredHeight).toInt()
                marker.layout(x, y, x + marker.measuredWidth, y + marker.measuredHeight)
            }
        }
    }

    init {
        addView(tileLayer)
        addView(markerLayer)
    }

    /** Keeps the markers above everything the app adds. */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        markerLayer.bringToFront()
    }

    /** The map's coordinates at its corners. */
    fun defineBounds(left: Double, top: Double, right: Double, bottom: Double) {
        boundLeft = left
        boundTop = top
        boundRight = right
        boundBottom = bottom
        markerLayer.requestLayout()
    }

    /** Default marker offsets, as fractions of the marker's size (-0.5, -1: centred above the point). */
    fun setMarkerAnchorPoints(anchorX: Float, anchorY: Float) {
        this.anchorX = anchorX
        this.anchorY = anchorY
    }

    fun setBitmapProvider(provider: BitmapProvider) {
        bitmapProvider = provider
    }

    fun addDetailLevel(scale: Float, data: Any?) {
        detailLevels[scale] = data
    }

    /** Places [view] at map position ([x], [y]); null anchors take the defaults. */
    fun addMarker(view: View, x: Double, y: Double, anchorX: Float?, anchorY: Float?): View {
        markerLayer.addView(view, MarkerParams(x, y, anchorX ?: this.anchorX, anchorY ?: this.anchorY))
        return view
    }

    fun removeMarker(view: View) {
        markerLayer.removeView(view)
    }

    fun destroy() {
        markerLayer.removeAllViews()
        detailLevels.clear()
        bitmapProvider = null
    }
}
