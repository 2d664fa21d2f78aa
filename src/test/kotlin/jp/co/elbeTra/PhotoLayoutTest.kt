/*
 * Samples single pixels of generated sheets, using a 40 by 20 photo with differently coloured
 * halves to tell where each copy landed and whether it was turned. The last test expects a grid
 * larger than the sheet to be rejected.
 */
package jp.co.elbeTra

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhotoLayoutTest {

    /** A landscape photo, red on its left half and blue on its right. */
    private val photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply {
        for (x in 0 until 40) for (y in 0 until 20) setPixel(x, y, if (x < 20) Color.RED else Color.BLUE)
    }

    @Test
    fun gridIsCentredOnWhitePaperWithThePhotoTurnedToTheCell() {
        val sheet = PhotoLayout().generatePhotoSheet(
            photo, 1f, 1f, 100, photoWidth = 20, photoHeight = 40, rows = 2, cols = 3,
            horizontalSpacing = 10, verticalSpacing = 10
        )

        assertEquals(100, sheet.width)
        assertEquals(100, sheet.height)
        // The grid is 80 by 90, so it starts at (10, 5); cells are 30 apart across and 50 down.
        for (row in 0 until 2) for (col in 0 until 3) {
            val x = 10 + col * 30
            val y = 5 + row * 50
            // Turned a quarter clockwise, the left half lies on top.
            assertEquals(Color.RED, sheet.getPixel(x + 10, y + 5))
            assertEquals(Color.BLUE, sheet.getPixel(x + 10, y + 35))
        }
        // Each point misses every cell: x 5 is left of the grid, and x 35 lies between the columns
        // at 10–30 and 40–60. y 50 lies between the rows at 5–45 and 55–95, and (95, 97) is past
        // both.
        for ((x, y) in listOf(0 to 0, 5 to 50, 35 to 20, 50 to 50, 95 to 97)) {
            assertEquals(Color.WHITE, sheet.getPixel(x, y))
        }
    }

    @Test
    fun photoInCellOfItsOwnOrientationIsNotTurned() {
        val sheet = PhotoLayout().generatePhotoSheet(photo, photoWidth = 500, photoHeight = 250, rows = 1, cols = 1)

        assertEquals(1800, sheet.width)
        assertEquals(1200, sheet.height)
        // (1800 − 500) / 2 = 650 and (1200 − 250) / 2 = 475 place the cell; red near its left edge
        // and blue near its right edge mean the photo was not turned.
        assertEquals(Color.RED, sheet.getPixel(650 + 10, 475 + 125))
        assertEquals(Color.BLUE, sheet.getPixel(650 + 490, 475 + 125))
    }

    @Test(expected = IllegalArgumentException::class)
    fun gridLargerThanThePaperThrows() {
        PhotoLayout().generatePhotoSheet(photo, photoWidth = 500, photoHeight = 500, rows = 3, cols = 3)
    }
}
