/*
 * Declares the callback that receives a processed bitmap, or null.
 */
package jp.co.elbeTra

import android.graphics.Bitmap

interface ImageProcessingCallback {
    fun onProcessingComplete(processedBitmap: Bitmap?)
}
