/*
 * Calls PrinterManager's static functions against the printer object held by Common and reads back
 * the .ppm files written into each test's own temporary folder. The print helper records every
 * callback, tagging any that arrives off the main thread, and pumps the main looper until two have
 * come in. Each expected list therefore also proves that the callbacks were delivered on the main
 * thread.
 */
package jp.co.elbeTra

import android.app.Application
import android.os.Looper
import java.io.File
import jp.co.elbeTra.common.Common
import jp.co.elbeTra.common.ECutterMode
import jp.co.elbeTra.common.EMediaSize
import jp.co.elbeTra.common.EOverCoat
import jp.co.elbeTra.common.EResolution
import jp.co.elbeTra.common.ERetryPrint
import jp.co.elbeTra.print.PrinterStatus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrinterManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a fresh instance for each test, so this runs setUpPrinter before every test, and
     * the printer object is rebuilt on first use.
     */
    private val out = setUpPrinter()
    private val events = mutableListOf<String>()

    private fun print(path: String) {
        val record = { name: String -> events += name + if (Looper.myLooper() == Looper.getMainLooper()) "" else " off main" }
        PrinterManager.startPrint(
            context, path, 2, EMediaSize.CSP_PC, EResolution.RESO600, ECutterMode.MODE_STANDARD,
            EOverCoat.GLOSSY, ERetryPrint.OFF, false,
            { record("started") }, { record("completed") }, { record("failed: $it") }
        )
        waitUntil { events.size == 2 }
    }

    @Test
    fun imageReachesThePrinterAsRgbData() {
        print(writePhoto(out).path)

        assertEquals(listOf("started", "completed"), events)
        val (header, rgb) = printed(out).single()
        // media 1, resolution 600 and the zeros for cutter, overcoat and retry are the mValues of
        // the enums passed in print. copies 2 is its count, and 2 2 is the photo's width and
        // height.
        assertEquals("P6\n# media 1 resolution 600 cutter 0 overcoat 0 retry 0 copies 2\n2 2\n255\n", header)
        assertArrayEquals(PHOTO_RGB, rgb)
    }

    @Test
    fun fileThatHoldsNoImageFails() {
        val path = File(out, "notes.txt").apply { writeText("no image") }.path

        print(path)

        assertEquals(listOf("started", "failed: Cannot read image: $path"), events)
        assertTrue(printed(out).isEmpty())
    }

    @Test
    fun printerInErrorFailsAndPrintsNothing() {
        // Common hands back this same instance on later calls, so any print that goes through it
        // sees this error.
        Common.getDNPInstance(context).error = "paper end"

        print(writePhoto(out).path)

        assertEquals(listOf("started", "failed: paper end"), events)
        assertTrue(printed(out).isEmpty())
    }

    @Test
    fun statusIsReadyUntilThePrinterReportsAnError() {
        assertEquals(PrinterStatus.Ready, PrinterManager.getStatus(context))

        Common.getDNPInstance(context).error = "paper end"

        assertEquals(PrinterStatus.Error("paper end"), PrinterManager.getStatus(context))
    }

    @Test
    fun destroyUnregistersTheReceiverOnceAndNeverThrows() {
        val printer = Common.getDNPInstance(context)
        // Captured first, because destroy is expected to set e to null.
        val receiver = printer.e!!
        val registered = { shadowOf(printer.a as Application).registeredReceivers.any { it.broadcastReceiver === receiver } }
        assertTrue(registered())

        PrinterManager.destroy(context)
        PrinterManager.destroy(context)

        assertNull(printer.e)
        assertTrue(!registered())
    }
}
