/*
 * Renders one photo repeatedly in a centered grid on a white sheet whose size comes from paper
 * inches and dpi. generatePhotoSheet rejects grids that do not fit the paper. preparePhoto then
 * rotates the photo to the cell's orientation and scales it once, and that one bitmap is drawn
 * into every cell.
 */
package jp.co.elbeTra

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix

class PhotoLayout {

    /**
     * Only a width strictly greater than the height counts as landscape, so square photos and
     * square cells are treated as portrait.
     */
    private fun rotateIfNeeded(photo: Bitmap, isCellLandscape: Boolean): Bitmap {
        val isPhotoLandscape = photo.width > photo.height
        return if (isPhotoLandscape != isCellLandscape) {
            val matrix = Matrix()
            matrix.postRotate(90f) // Rotate 90 degrees
            Bitmap.createBitmap(photo, 0, 0, photo.width, photo.height, matrix, true)
        } else {
            photo
        }
    }

    private fun preparePhoto(photo: Bitmap, photoWidth: Int, photoHeight: Int): Bitmap {
        val isCellLandscape = photoHeight < photoWidth

        val orientedPhoto = rotateIfNeeded(photo, isCellLandscape)

        // Stretches to the exact cell size, so the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(orientedPhoto, photoWidth, photoHeight, true)
    }

    fun generatePhotoSheet(
        photo: Bitmap,
        paperWidthInInches: Float = 6f,
        paperHeightInInches: Float = 4f,
        dpi: Int = 300,
        photoWidth: Int,
        photoHeight: Int,
        rows: Int,
        cols: Int,
        horizontalSpacing: Int = 40,
        verticalSpacing: Int = 40
    ): Bitmap {

        val paperWidthInPixels = (paperWidthInInches * dpi).toInt()
        val paperHeightInPixels = (paperHeightInInches * dpi).toInt()

        // Gaps fall only between cells; zero rows or columns give a negative total, so the check
        // passes and the sheet stays blank.
        val totalPhotoWidth = cols * photoWidth + (cols - 1) * horizontalSpacing
        val totalPhotoHeight = rows * photoHeight + (rows - 1) * verticalSpacing


        if (totalPhotoWidth > paperWidthInPixels || totalPhotoHeight > paperHeightInPixels) {
            throw IllegalArgumentException("Photo layout exceeds paper size!")
        }


        val bitmap =
            Bitmap.createBitmap(paperWidthInPixels, paperHeightInPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)


        canvas.drawColor(Color.WHITE)


        val orientedPhoto = preparePhoto(photo, photoWidth, photoHeight)


        // The defaults give 1800 by 1200 px. With 4 columns of 400 px and 2 rows of 500 px, the
        // grid is 1720 by 1040, so startX is 40 and startY is 80.
        val startX = (paperWidthInPixels - totalPhotoWidth) / 2
        val startY = (paperHeightInPixels - totalPhotoHeight) / 2

        for (row in 0 until rows) {
            for (col in 0 until cols) {
                val x = startX + col * (photoWidth + horizontalSpacing)
                val y = startY + row * (photoHeight + verticalSpacing)
                canvas.drawBitmap(orientedPhoto, x.toFloat(), y.toFloat(), null)
            }
        }

        return bitmap
    }


}
