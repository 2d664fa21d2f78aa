/*
 * Drives Print with a lifecycle owner held in RESUMED and checks the outcome through the .ppm
 * headers. printAndWait returns only after getIsPrinting has gone true and then false, so each
 * test also proves that change, including after a failed print.
 */
package jp.co.elbeTra.print

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import java.io.File
import jp.co.elbeTra.printAndWait
import jp.co.elbeTra.printed
import jp.co.elbeTra.setUpPrinter
import jp.co.elbeTra.writePhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrintTest {

    private val out = setUpPrinter()
    private val screen = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }
    private val print = Print(screen, RuntimeEnvironment.getApplication())

    @Test
    fun isPrintingWhilePrintingAtTheResolutionOfTheDpi() {
        val photo = writePhoto(out).path

        print.printAndWait(photo, 300)
        print.printAndWait(photo, 72)

        // Files are read in print order, so 300 dpi gave resolution 300 and 72 dpi gave 600.
        assertEquals(listOf(300, 600), printed(out).map { Regex("resolution (\\d+)").find(it.first)!!.groupValues[1].toInt() })
    }

    @Test
    fun isPrintingEndsAfterAFailure() {
        print.printAndWait(File(out, "missing.png").path, 300)

        assertTrue(printed(out).isEmpty())
    }
}
