/*
 * Runs under Robolectric so Android's bitmap, file and lifecycle classes work on a plain JVM. A
 * lifecycle owner held in RESUMED is passed to Print as its screen, and printAndWait blocks by
 * pumping the main looper until printing has begun and ended. The newest .ppm is then reported
 * before the printer is released and the owner destroyed.
 */
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import java.io.File
import jp.co.elbeTra.PhotoLayout
import jp.co.elbeTra.PrinterManager
import jp.co.elbeTra.print.Print
import jp.co.elbeTra.printAndWait
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Tiles the photo named by -Dphoto 2 by 3 on a sheet, saves it as sheet.png and prints it on the
 * printer stand-in, which writes the printed sheet into the folder named by -Dprinter.out.
 */
@RunWith(RobolectricTestRunner::class)
class PrintExample {

    private val screen = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val photo = BitmapFactory.decodeFile(System.getProperty("photo")) ?: error("Cannot read -Dphoto")
        val sheet = PhotoLayout().generatePhotoSheet(photo, photoWidth = 500, photoHeight = 500, rows = 2, cols = 3)
        val out = File(System.getProperty("printer.out")).apply { mkdirs() }
        val sheetFile = File(out, "sheet.png")
        sheetFile.outputStream().use { sheet.compress(Bitmap.CompressFormat.PNG, 100, it) }

        Print(screen, context).printAndWait(sheetFile.path, 300)

        println("Printer status: " + PrinterManager.getStatus(context))
        // listFiles gives null if the folder can't be listed, which !! turns into an exception;
        // with no .ppm written, maxByOrNull yields null and the line prints "Printed: null".
        println("Printed: " + out.listFiles { f -> f.name.endsWith(".ppm") }!!.maxByOrNull { it.lastModified() })
        PrinterManager.destroy(context)
        screen.lifecycle.currentState = Lifecycle.State.DESTROYED
    }
}
