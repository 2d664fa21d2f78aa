/*
 * Feeds PrintQueue jobs with fixed settings, pointing either at a real 2 by 2 PNG or at a file
 * that does not exist. The outcome is judged from Robolectric's captured log lines under the
 * PrintQueue tag and from the .ppm files written. The retry test advances the paused main looper's
 * clock rather than waiting in real time.
 */
package jp.co.elbeTra.print

import android.os.Looper
import java.io.File
import java.time.Duration
import jp.co.elbeTra.common.ECutterMode
import jp.co.elbeTra.common.EMediaSize
import jp.co.elbeTra.common.EOverCoat
import jp.co.elbeTra.common.EResolution
import jp.co.elbeTra.printed
import jp.co.elbeTra.setUpPrinter
import jp.co.elbeTra.waitUntil
import jp.co.elbeTra.writePhoto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PrintQueueTest {

    private val out = setUpPrinter()
    private val queue = PrintQueue(RuntimeEnvironment.getApplication())

    private fun job(path: String) =
        PrintJob(path, 1, EResolution.RESO300, EMediaSize.CSP_PC, ECutterMode.MODE_STANDARD, EOverCoat.GLOSSY)

    @Test
    fun everyJobIsPrinted() {
        val photo = writePhoto(out).path

        queue.addJob(job(photo))
        queue.addJob(job(photo))

        waitUntil { ShadowLog.getLogsForTag("PrintQueue").count { it.msg.startsWith("Print completed") } == 2 }
        assertEquals(2, printed(out).size)
    }

    @Test
    fun failedJobIsRetriedEveryTwoSecondsThreeTimes() {
        val job = job(File(out, "missing.png").path)
        val looper = shadowOf(Looper.getMainLooper())
        val failures = { ShadowLog.getLogsForTag("PrintQueue").count { it.msg == "Print failed" } }

        queue.addJob(job)
        looper.idle()
        assertEquals(1, failures())
        // Retries land 2000 ms apart: 1999 ms adds no failure and the next 1 ms adds one, giving
        // failures at 0, 2000, 4000 and 6000 ms.
        for (retry in 1..3) {
            looper.idleFor(Duration.ofMillis(1999))
            assertEquals(retry, failures())
            looper.idleFor(Duration.ofMillis(1))
            assertEquals(retry + 1, failures())
        }
        // Ten more seconds add no failure, so retrying stops after three.
        looper.idleFor(Duration.ofSeconds(10))

        assertEquals(4, failures())
        assertEquals(3, job.retryCount)
        assertEquals(1, ShadowLog.getLogsForTag("PrintQueue").count { it.msg.startsWith("Max retries reached") })
    }
}
