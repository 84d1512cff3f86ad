// Stand-in for the TileView renderer (com.qozix.tileview): where tile bitmaps come from.
package com.qozix.tileview.graphics

import android.content.Context
import android.graphics.Bitmap
import com.qozix.tileview.tiles.Tile

interface BitmapProvider {
    fun getBitmap(tile: Tile, context: Context): Bitmap?
}
