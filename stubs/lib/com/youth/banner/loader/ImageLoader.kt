// Stand-in for the youth Banner library (com.youth.banner.loader): makes and fills each page's image.
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {
    abstract fun displayImage(context: Context, path: Any, imageView: ImageView)

    open fun createImageView(context: Context) = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
}
