/*
 * Wraps the print library for one image file. startPrint turns the file and settings into
 * PrintData, hands it to a new PrintManager and relays the outcome to the caller's lambdas on the
 * main thread. getStatus queries the printer through another new PrintManager, and destroy tears
 * down a receiver held by the shared instance from Common. The object keeps no state of its own
 * between calls.
 */
package jp.co.elbeTra

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import jp.co.elbeTra.common.Common
import jp.co.elbeTra.common.ECutterMode
import jp.co.elbeTra.common.EMediaSize
import jp.co.elbeTra.common.EOverCoat
import jp.co.elbeTra.common.EResolution
import jp.co.elbeTra.common.ERetryPrint
import jp.co.elbeTra.print.PrintAsyncCallback
import jp.co.elbeTra.print.PrintData
import jp.co.elbeTra.print.PrintManager
import jp.co.elbeTra.print.PrinterStatus

object PrinterManager {

    fun startPrint(
        context: Context,
        bmpFilePath: String,
        num: Int,
        mediaSize: EMediaSize,
        res: EResolution,
        cut: ECutterMode,
        overCost: EOverCoat,
        retry: ERetryPrint,
        chk: Boolean,
        onPrintStarted: () -> Unit,
        onPrintCompleted: () -> Unit,
        onPrintFailed: (String?) -> Unit
    ) {
        // Started is posted before PrintData is built, so a failure while reading the file still
        // reaches the caller as started followed by failed, both on the main looper.
        try {
            // Notify print started on main thread
            Handler(Looper.getMainLooper()).post { onPrintStarted() }

            // Create print data
            val printData = createPrintData(
                context, bmpFilePath, num, mediaSize, res, cut, overCost, retry, chk
            )

            // Call the print manager
            PrintManager().printImage(context, printData, object : PrintAsyncCallback {
                override fun onPrintFailed(error: String?) {
                    Handler(Looper.getMainLooper()).post {
                        onPrintFailed(error)
                    }
                }

                override fun onPrintStarted() {
                    // No-op here as we already notified above
                }

                override fun onPrintCompleted() {
                    Handler(Looper.getMainLooper()).post { onPrintCompleted() }
                }
            }, true)
        } catch (e: Exception) {
            // Any exception thrown synchronously, from building the data or from printImage, ends
            // here and is reported through onPrintFailed rather than rethrown.
            Handler(Looper.getMainLooper()).post {
                onPrintFailed(e.message ?: "Unknown error occurred while creating print data")
            }
        }
    }

    fun getStatus(context: Context): PrinterStatus {
        // Each call builds a fresh PrintManager.
        return PrintManager().getStatus(context)
    }

    private fun createPrintData(
        context: Context,
        bmpFilePath: String,
        num: Int,
        mediaSize: EMediaSize,
        res: EResolution,
        cut: ECutterMode,
        overCost: EOverCoat,
        retry: ERetryPrint,
        chk: Boolean
    ): PrintData {
        // Width and height come from the file itself, not from the caller, and are passed along
        // with the converted pixel data.
        val size = Common.getBitmapSize(bmpFilePath)
        Log.i("PhotoProcessing","createPrintData width: "+size.width()+"height:"+size.height()+"__path___"+bmpFilePath)

        val printData = PrintData()
        // The file name is fixed whatever bmpFilePath points to.
        printData.imageFileName1 = "print.bmp"
        printData.imagePath1 = bmpFilePath
        printData.imageWidth1 = size.width()
        printData.imageHeight1 = size.height()
        printData.imageRGBData1 = Common.readAndConvertImageData(printData.imagePath1, context, size)
        // Each setting enum is reduced to its mValue for the library.
        printData.mediaSize = mediaSize.mValue
        printData.resolution = res.mValue
        printData.pQTY = num
        printData.cutterMode = cut.mValue
        printData.overCoat = overCost.mValue
        printData.retryPrint = retry.mValue
        printData.chkBoxPageLayout = chk

        return printData
    }
    fun destroy(context: Context) {
        try {
            val dnpInstance = Common.getDNPInstance(context)
            dnpInstance?.let {
                // Unregister the library's broadcast receiver if one is registered
                if (it.e != null && it.a != null) {
                    try {
                        // Android throws IllegalArgumentException for a receiver that is not
                        // registered; it is only logged, and the field is still cleared.
                        it.a.unregisterReceiver(it.e)
                    } catch (e: IllegalArgumentException) {

                        e.message?.let { message -> Log.e("PhotoProcessing", message) } }
                    // Clearing it makes a repeated destroy call skip the unregister.
                    it.e = null
                }
            }
        } catch (e: Exception) {
            // Cleanup failures are logged and swallowed, so destroy does not pass exceptions on to
            // its caller.
            Log.e("PhotoProcessing", "Error during DNPPhotoPrint cleanup: " + e.message)
        }
    }
}
