/*
 * Holds one print request: image path, copy count and printer settings, plus a mutable status and
 * retry count that the queue updates.
 */
package jp.co.elbeTra.print

import jp.co.elbeTra.common.ECutterMode
import jp.co.elbeTra.common.EMediaSize
import jp.co.elbeTra.common.EOverCoat
import jp.co.elbeTra.common.EResolution

data class PrintJob(
    val imagePath: String,
    var num: Int,
    val eResolution: EResolution,
    var eMediaSize: EMediaSize,
    var eCutterMode: ECutterMode,
    var eOverCoat: EOverCoat,
    var status: PrintJobStatus = PrintJobStatus.PENDING,
    var printerStatus: String = "等待打印",
    var retryCount: Int = 0
)
