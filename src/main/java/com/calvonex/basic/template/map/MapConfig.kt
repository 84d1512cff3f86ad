/*
 * Carries the map display settings to BaseMapFragment as a Serializable value stored in the
 * fragment arguments. Builder holds the defaults and takes chained setters that each return the
 * builder, and create() fills in missing bounds before building the config.
 */
package com.calvonex.basic.template.map

import com.qozix.tileview.widgets.ZoomPanLayout
import java.io.Serializable

/**
 * All properties are var, so a config can be changed after create(); the fragment reads them in
 * onCreate and while building its view.
 */
class MapConfig(
    var baseMapPath: String, //  地图基础路径
    var mapId: Int, // 地图 id
    var sizeWidth: Int, // 地图矩形宽度
    var sizeHeight: Int, // 地图矩形高度
    // 边界
    var boundLeft: Double, var boundTop: Double, var boundRight: Double, var boundBottom: Double,
    var minScale: Float, var maxScale: Float, // 最小, 最大缩放级别
    var anchorX: Float, var anchorY: Float, // 标记锚点
    var minimumScaleMode: ZoomPanLayout.MinimumScaleMode,
    var newFormat: Boolean,
    var showRoute: Boolean,
    var showExhibit: Boolean,
    var showFacility: Boolean
) : Serializable {
    class Builder {
        private var baseMapPath = ""
        private var mapId: Int = 0

        private var sizeWidth = 0
        private var sizeHeight = 0

        private var boundLeft = 0.0
        private var boundTop = 0.0
        private var boundRight = 0.0
        private var boundBottom = 0.0

        private var minScale = 0f
        /**
         * The default scale range is 0 to 2, and setScaleLimits in BaseMapFragment receives these
         * values unless scaleLimit is called.
         */
        private var maxScale = 2f
        private var anchorX = -0.5f
        private var anchorY = -1f
        private var minimumScaleMode = ZoomPanLayout.MinimumScaleMode.FIT
        private var newFormat = true

        /**
         * By default only exhibits are shown, and showRoute, if set, overrides both exhibit and
         * facility display in BaseMapFragment.
         */
        private var showRoute = false
        private var showExhibit = true
        private var showFacility = false

        fun baseMapPath(baseMapPath: String) = apply { this.baseMapPath = baseMapPath }

        fun mapId(mapId: Int) = apply {this.mapId = mapId}

        fun size(width: Int, height: Int) = apply {
            this.sizeWidth = width
            this.sizeHeight = height
        }

        fun bound(left: Double, top: Double, right: Double, bottom: Double) = apply {
            this.boundLeft = left
            this.boundTop = top
            this.boundRight = right
            this.boundBottom = bottom
        }

        fun scaleLimit(minScale: Float, maxScale: Float) = apply {
            this.minScale = minScale
            this.maxScale = maxScale
        }

        fun anchorX(anchorX: Float) = apply { this.anchorX = anchorX }

        fun anchorY(anchorY: Float) = apply { this.anchorY = anchorY }

        fun minScaleMode(minimumScaleMode: ZoomPanLayout.MinimumScaleMode) = apply {
            this.minimumScaleMode = minimumScaleMode
        }

        fun newFormat(newFormat: Boolean) = apply { this.newFormat = newFormat }

        fun showRoute(showRoute: Boolean) = apply { this.showRoute = showRoute }

        fun showExhibit(showExhibit: Boolean) = apply { this.showExhibit = showExhibit }

        fun showFacility(showFacility: Boolean) = apply { this.showFacility = showFacility }

        fun create(): MapConfig {
            // Equal left and right bounds mean no bounds were given, as with the 0.0 defaults when
            // bound() is never called. In that case all four become the full map rectangle, so
            // size(2000, 1500) yields 0, 0, 2000, 1500, and any top and bottom passed in are
            // dropped.
            if (boundLeft == boundRight) {
                // 包含整个地图边界
                boundLeft = 0.0
                boundTop = 0.0
                boundRight = sizeWidth.toDouble()
                boundBottom = sizeHeight.toDouble()
            }
            // Arguments are positional and follow the constructor's declaration order, so
            // reordering properties requires matching changes here.
            return MapConfig(
                baseMapPath, mapId,
                sizeWidth, sizeHeight,
                boundLeft, boundTop, boundRight, boundBottom,
                minScale, maxScale,
                anchorX, anchorY,
                minimumScaleMode,
                newFormat,
                showRoute, showExhibit, showFacility
            )
        }
    }
}
