/*
 * Starts a print of a bitmap file through PrinterManager and tracks, as Compose state, whether a
 * print is running. startPrinting picks the resolution and calls startPrint on the IO dispatcher
 * inside the owner's lifecycle scope. Each of the three callbacks posts back to the main thread to
 * set or clear the flag that getIsPrinting reads.
 */
package jp.co.elbeTra.print

import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import jp.co.elbeTra.PrinterManager
import jp.co.elbeTra.common.ECutterMode
import jp.co.elbeTra.common.EMediaSize
import jp.co.elbeTra.common.EOverCoat
import jp.co.elbeTra.common.EResolution
import jp.co.elbeTra.common.ERetryPrint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Print(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context
) {
    /**
     * Compose snapshot state, so a composable that reads getIsPrinting recomposes when a callback
     * changes it.
     */
    private var isPrinting by mutableStateOf(false)

    fun getIsPrinting(): Boolean = isPrinting

    fun startPrinting(bmpFilePath: String, dpi: Int) {
        // Only an exact match with RESO300.mValue selects RESO300; every other dpi value falls
        // back to RESO600.
        val resolution = if (dpi == EResolution.RESO300.mValue) EResolution.RESO300 else EResolution.RESO600
        // The coroutine is tied to the owner's lifecycle, so it is cancelled when the owner is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Callbacks: started, completed, failed; state updates go back to the main thread
                PrinterManager.startPrint(
                    context,
                    bmpFilePath,
                    1,
                    EMediaSize.CSP_PC,
                    resolution,
                    ECutterMode.MODE_STANDARD,
                    EOverCoat.GLOSSY,
                    ERetryPrint.OFF,
                    false,
                    {
                        // The callback can run on a non-main thread, so the state write is posted
                        // to Main.
                        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            isPrinting = true
                        }
                    },
                    {
                        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            isPrinting = false
                            Log.d("Print", "Print completed successfully")
                        }
                    },
                    { error: String? ->
                        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            isPrinting = false
                            // A null error message still clears the flag, but nothing is logged.
                            error?.let { Log.e("Print", "Print failed with error: $it") }
                        }
                    }
                )
            }
        }
    }
}
