/*
 * Runs one print on Common's shared DNPPhotoPrint. A printer error from getStatus ends the job
 * with onPrintFailed and no onPrintStarted. Otherwise the job signals the start, passes the
 * PrintData values straight to print and signals completion. With async true every callback runs
 * on the new worker thread, so a caller that needs the main thread must post back to it.
 */
package jp.co.elbeTra.print

import android.content.Context
import jp.co.elbeTra.common.Common

class PrintManager {

    /**
     * Prints on a worker thread when async is true, else on the caller's thread.
     */
    fun printImage(context: Context, printData: PrintData, callback: PrintAsyncCallback, async: Boolean) {
        val job = Runnable {
            val status = getStatus(context)
            if (status is PrinterStatus.Error) {
                callback.onPrintFailed(status.message)
                return@Runnable
            }
            callback.onPrintStarted()
            try {
                Common.getDNPInstance(context).print(
                    printData.mediaSize, printData.resolution, printData.cutterMode,
                    printData.overCoat, printData.retryPrint, printData.pQTY,
                    printData.imageWidth1, printData.imageHeight1, printData.imageRGBData1
                )
                callback.onPrintCompleted()
            } catch (e: Exception) {
                // Any exception from print becomes onPrintFailed with its message, which may be
                // null.
                callback.onPrintFailed(e.message)
            }
        }
        if (async) Thread(job).start() else job.run()
    }

    fun getStatus(context: Context): PrinterStatus {
        val error = Common.getDNPInstance(context).error
        return if (error == null) PrinterStatus.Ready else PrinterStatus.Error(error)
    }
}
