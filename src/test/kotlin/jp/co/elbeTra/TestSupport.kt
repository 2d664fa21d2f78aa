/*
 * Tests call setUpPrinter first and write a known 2 by 2 PNG. They start work that completes
 * through the main looper and block by pumping that looper, then parse the .ppm files in the
 * output folder to compare headers and bytes.
 */
package jp.co.elbeTra

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import java.io.File
import java.nio.file.Files
import jp.co.elbeTra.common.Common
import jp.co.elbeTra.print.Print
import org.robolectric.Shadows.shadowOf

/**
 * Points the printer stand-in at a new folder and drops the one made in an earlier test, since
 * Robolectric keeps an object's state from test to test but not the receivers its context holds.
 */
fun setUpPrinter(): File {
    // Clears Common's private cached printer by reflection, so the next getDNPInstance builds one
    // on the current test's application.
    Common::class.java.getDeclaredField("dnpInstance").apply { isAccessible = true }.set(null, null)
    return Files.createTempDirectory("printed").toFile().also { System.setProperty("printer.out", it.path) }
}

/** Four pixels: red, green on top, blue, white below. */
fun writePhoto(dir: File): File {
    val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
    bitmap.setPixels(intArrayOf(Color.RED, Color.GREEN, Color.BLUE, Color.WHITE), 0, 2, 0, 0, 2, 2)
    return File(dir, "photo.png").also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
}

val PHOTO_RGB = byteArrayOf(-1, 0, 0, 0, -1, 0, 0, 0, -1, -1, -1, -1)

/** The PPM files that the printer stand-in wrote: each one's header and its RGB bytes. */
fun printed(dir: File): List<Pair<String, ByteArray>> = dir.listFiles { f -> f.name.endsWith(".ppm") }!!.sorted().map { f ->
    val bytes = f.readBytes()
    var lines = 0
    var i = 0
    // Counts four newlines (magic, comment, size and maximum value), so i ends just past the
    // header; everything after it is pixel bytes.
    while (lines < 4) if (bytes[i++] == '\n'.code.toByte()) lines++
    String(bytes, 0, i) to bytes.copyOfRange(i, bytes.size)
}

/** Runs the main looper's tasks one at a time, checking the condition after each, for 10 s at most. */
fun waitUntil(condition: () -> Boolean) {
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // When the looper is idle this sleeps so worker threads can post; otherwise one task runs,
        // so the condition is rechecked between tasks.
        if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
    }
}

/** Starts printing and waits until getIsPrinting() has turned true and then false again. */
fun Print.printAndWait(path: String, dpi: Int) {
    var wasPrinting = false
    startPrinting(path, dpi)
    waitUntil {
        // The latch keeps a flag that is still false before printing starts from ending the wait.
        wasPrinting = wasPrinting || getIsPrinting()
        wasPrinting && !getIsPrinting()
    }
}
