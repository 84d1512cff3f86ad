/*
 * Glide transformation that takes the largest centred square of a bitmap and paints it as a circle
 * on a square bitmap.
 */
package com.calvonex.basic.template.tool

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Glide 圆形裁剪：取图片中央的正方形，裁成圆形，圆外透明。
 */
class CircleTransform(context: Context) : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The result size comes only from the source's shorter side; outWidth and outHeight are
        // not used.
        val size = Math.min(toTransform.width, toTransform.height)
        // A pooled bitmap of that size is reused when Glide has one; otherwise a new one is made.
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = Matrix()
        // Shifts the shader so the centred square starts at the origin; for example, 300x200 gives
        // size 200 and an offset of -50, 0.
        matrix.setTranslate(-(toTransform.width - size) / 2f, -(toTransform.height - size) / 2f)
        shader.setLocalMatrix(matrix)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = shader
        val r = size / 2f
        Canvas(result).drawCircle(r, r, r, paint)
        return result
    }

    /**
     * Glide uses this id in cache keys, so it must stay distinct from the ids of other
     * transformations.
     */
    override fun getId(): String = "com.calvonex.basic.template.tool.CircleTransform"
}
