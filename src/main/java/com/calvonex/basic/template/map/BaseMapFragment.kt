/*
 * Builds a zoomable tiled map from a MapConfig in the fragment arguments and leaves overlays to
 * subclasses. onCreate reads the config, onCreateView creates and sets up the TileView and its
 * tile layers, and onViewCreated calls the show methods that the config's flags select. Each view
 * gets a new TileView, which is destroyed in onDestroyView.
 */
package com.calvonex.basic.template.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.qozix.tileview.TileView
import me.yokeyword.fragmentation.SupportFragment

/**
 * 地图展示模块基类, 统一处理地图展示所需的方法
 */
abstract class BaseMapFragment : SupportFragment() {

    /**
     * 地图控件
     */
    lateinit var tileView: TileView

    /**
     * 地图配置
     */
    lateinit var mapConfig: MapConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must hold a MapConfig under EXTRA_MAP_CONFIG; if the bundle or the key is
        // absent, the cast of null to MapConfig throws.
        mapConfig = arguments?.getSerializable(EXTRA_MAP_CONFIG) as MapConfig
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Order matters here: setupMapDetail configures the tileView field that setupTileView
        // creates.
        setupTileView()
        setupMapDetail()
        return tileView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when {
            // Route display excludes the other overlays: with showRoute and showExhibit both true,
            // only showRoute runs.
            mapConfig.showRoute -> showRoute()
            else -> {
                if (mapConfig.showFacility) {
                    showFacility()
                }
                if (mapConfig.showExhibit) {
                    showExhibit()
                }
            }
        }
    }

    abstract fun onBleNo(bleNo: Int)

    abstract fun showExhibit()
    abstract fun hideExhibit()

    abstract fun showFacility()
    abstract fun hideFacility()

    abstract fun showRoute()
    abstract fun hideRoute()

    override fun onDestroyView() {
        super.onDestroyView()
        // tileView is assigned in onCreateView, which builds a new one for each view.
        tileView.destroy()
    }

    /**
     * 设置地图平铺控件
     */
    private fun setupTileView() {
        tileView = TileView(context)
        tileView.setSize(mapConfig.sizeWidth, mapConfig.sizeHeight)
        // 原点是左上角
        tileView.defineBounds(mapConfig.boundLeft, mapConfig.boundTop, mapConfig.boundRight, mapConfig.boundBottom)
        tileView.setMarkerAnchorPoints(mapConfig.anchorX, mapConfig.anchorY)
        tileView.setScaleLimits(mapConfig.minScale, mapConfig.maxScale)
        tileView.setMinimumScaleMode(mapConfig.minimumScaleMode)
    }

    /**
     * 设置地图的图层细节
     */
    private fun setupMapDetail() {
        val baseMapPath = mapConfig.baseMapPath

        // 1. 初始化地图访问方式
        tileView.setBitmapProvider(GlideBitmapProvider())

        // 2. 配置地图不同缩放级别下的路径格式
        if (mapConfig.newFormat) {
            // Each level pairs a scale with a name pattern whose two %d slots GlideBitmapProvider
            // fills with column and row, so at scale 0.5, column 3, row 5 loads
            // baseMapPath/1_500_3_5.png.
            tileView.addDetailLevel(1f, "$baseMapPath/1_1000_%d_%d.png")
            tileView.addDetailLevel(0.5f, "$baseMapPath/1_500_%d_%d.png")
            tileView.addDetailLevel(0.25f, "$baseMapPath/1_250_%d_%d.png")
            tileView.addDetailLevel(0.125f, "$baseMapPath/1_125_%d_%d.png")
        } else {
            tileView.addDetailLevel(1f, "$baseMapPath/1000/%d_%d.png")
            tileView.addDetailLevel(0.5f, "$baseMapPath/500/%d_%d.png")
            tileView.addDetailLevel(0.25f, "$baseMapPath/250/%d_%d.png")
            tileView.addDetailLevel(0.125f, "$baseMapPath/125/%d_%d.png")
        }

        // 3. 设置低分辨率底图
        val downSample = ImageView(context)
        Glide.with(_mActivity).load("$baseMapPath/img.png").into(downSample)
        // Index 0 puts the low-resolution image first among the children, so it is drawn beneath
        // the tiles.
        tileView.addView(downSample, 0)

        // 4. 设置显示的缩放等级
        tileView.post {
            // Because this is posted, the starting scale is applied from the message queue after
            // view setup returns.
            tileView.setScale(0.23F)
        }
    }

    companion object {
        const val EXTRA_MAP_CONFIG = "EXTRA_MAP_CONFIG"
    }
}
