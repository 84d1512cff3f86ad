/*
 * Encodes a Bitmap into PNG bytes held in memory; a null bitmap gives null.
 */
package com.calvonex.basic.template.tool

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object BitmapUtil {

    /**
     * Bitmap 转 PNG 字节；bitmap 为空时返回 null。
     */
    fun bitmap2ByteArray(bitmap: Bitmap?): ByteArray? {
        if (bitmap == null) return null
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }
}
