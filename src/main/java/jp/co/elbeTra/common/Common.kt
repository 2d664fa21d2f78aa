/*
 * Keeps one DNPPhotoPrint per process and turns image files into the packed RGB bytes that its
 * print call takes. Passing getBitmapSize's Rect to readAndConvertImageData keeps the native size;
 * any other Rect rescales the image to it.
 */
package jp.co.elbeTra.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import dnp.DNPPhotoPrint
import java.io.IOException

object Common {

    private var dnpInstance: DNPPhotoPrint? = null

    /**
     * The printer SDK's object, made once on the application context and handed back on every
     * later call.
     */
    @Synchronized
    fun getDNPInstance(context: Context): DNPPhotoPrint {
        // Holding the application context keeps the cached object from retaining a shorter-lived
        // context such as an Activity.
        return dnpInstance ?: DNPPhotoPrint(context.applicationContext).also { dnpInstance = it }
    }

    /**
     * Reads only the image's bounds, without decoding its pixels.
     */
    fun getBitmapSize(path: String): Rect {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        // A file that cannot be decoded leaves a non-positive size.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw IOException("Cannot read image: $path")
        }
        return Rect(0, 0, options.outWidth, options.outHeight)
    }

    /**
     * Decodes the image at the given size and returns its pixels as R, G, B bytes, row by row
     * from the top.
     */
    fun readAndConvertImageData(path: String, context: Context, size: Rect): ByteArray {
        val decoded = BitmapFactory.decodeFile(path) ?: throw IOException("Cannot read image: $path")
        val bitmap = Bitmap.createScaledBitmap(decoded, size.width(), size.height(), true)
        val pixels = IntArray(size.width() * size.height())
        bitmap.getPixels(pixels, 0, size.width(), 0, 0, size.width(), size.height())
        val rgb = ByteArray(pixels.size * 3)
        for (i in pixels.indices) {
            // toByte keeps the low 8 bits, so pixel 0xFF336699 gives the bytes 0x33, 0x66 and
            // 0x99, and alpha is dropped.
            rgb[i * 3] = (pixels[i] shr 16).toByte()
            rgb[i * 3 + 1] = (pixels[i] shr 8).toByte()
            rgb[i * 3 + 2] = pixels[i].toByte()
        }
        return rgb
    }
}
