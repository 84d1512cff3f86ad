/*
 * Loads each map tile's bitmap with Glide, filling the tile's name pattern to get a path.
 */
package com.calvonex.basic.template.map

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.qozix.tileview.graphics.BitmapProvider
import com.qozix.tileview.tiles.Tile
import java.util.concurrent.ExecutionException

/**
 * 使用 Glide 提供不同缩放级别的图片
 */
internal class GlideBitmapProvider : BitmapProvider {
    override fun getBitmap(tile: Tile, context: Context): Bitmap? {
        if (tile.data is String) {
            val unformattedFileName = tile.data as String
            // The pattern from addDetailLevel takes column then row, so 500/%d_%d.png with column
            // 2, row 7 becomes 500/2_7.png.
            val formattedFileName = java.lang.String.format(unformattedFileName, tile.column, tile.row)
            try {
                // get() blocks the calling thread until Glide returns a bitmap sized to the tile.
                return Glide.with(context)
                        .load(formattedFileName)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(tile.width, tile.height)
                        .get()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            }
        }

        // The result is null when data is not a String or when the load was interrupted or failed.
        return null
    }
}
