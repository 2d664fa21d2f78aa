package dnp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.io.File

/**
 * A plain stand-in for the DNP photo printer's SDK, since the printer, a USB device, can't be had
 * here. It prints by writing the image it receives as a PPM file (a settings comment in its header)
 * into the folder named by the system property printer.out, by default the context's files folder.
 */
class DNPPhotoPrint(@JvmField val a: Context) {

    /** Listens for the printer's USB events while registered. */
    @JvmField
    var e: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {}
    }

    /** Null while the printer is ready, else its error, such as "paper end". */
    @Volatile
    var error: String? = null

    private var printed = 0

    init {
        a.registerReceiver(e, IntentFilter("android.hardware.usb.action.USB_DEVICE_DETACHED"), Context.RECEIVER_NOT_EXPORTED)
    }

    @Synchronized
    fun print(
        mediaSize: Int, resolution: Int, cutterMode: Int, overCoat: Int, retryPrint: Int,
        copies: Int, width: Int, height: Int, rgb: ByteArray
    ) {
        error?.let { throw IllegalStateException(it) }
        val folder = File(System.getProperty("printer.out") ?: a.filesDir.path)
        folder.mkdirs()
        val file = File(folder, "print${++printed}.ppm")
        file.outputStream().use {
            it.write(("P6\n# media $mediaSize resolution $resolution cutter $cutterMode overcoat $overCoat " +
                "retry $retryPrint copies $copies\n$width $height\n255\n").toByteArray())
            it.write(rgb)
        }
    }
}
