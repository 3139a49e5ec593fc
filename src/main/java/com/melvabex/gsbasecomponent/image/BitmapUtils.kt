package com.melvabex.gsbasecomponent.image

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object BitmapUtils {
    /**
     * The bitmap as JPEG, at the best quality (in steps of 10) that fits maxKb; at the lowest
     * quality when none fits. Null when it cannot be encoded.
     */
    @JvmStatic
    fun compressToBytes(bitmap: Bitmap, maxKb: Int): ByteArray? {
        var quality = 100
        while (true) {
            val out = ByteArrayOutputStream()
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) return null
            if (out.size() <= maxKb * 1024 || quality <= 10) return out.toByteArray()
            quality -= 10
        }
    }
}
