/*
 * Sends queued print jobs to PrinterManager in first-in, first-out order. Adding a job enqueues it
 * and dispatches the queue head. The completion callback dispatches the next job. The failure
 * callback re-enqueues the job after a two-second delay, or moves on once its retries are used up.
 * Callers and these callbacks share the queue and each job's status and retry count.
 */
package jp.co.elbeTra.print

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.LinkedList
import java.util.Queue
import jp.co.elbeTra.PrinterManager
import jp.co.elbeTra.common.ERetryPrint

class PrintQueue(private val context: Context) {
    private val queue: Queue<PrintJob> = LinkedList()

    fun addJob(printJob: PrintJob) {
        queue.offer(printJob)
        processNextJob()
    }

    private fun processNextJob() {
        if (queue.isNotEmpty()) {
            // poll removes the job before printing, so the callbacks below hold the only reference
            // to it.
            val nextJob = queue.poll()
            if (nextJob != null) {
                nextJob.status = PrintJobStatus.PROCESSING
                PrinterManager.startPrint(
                    context = context,
                    bmpFilePath = nextJob.imagePath,
                    num = nextJob.num,
                    mediaSize = nextJob.eMediaSize,
                    res = nextJob.eResolution,
                    cut = nextJob.eCutterMode,
                    overCost = nextJob.eOverCoat,
                    retry = ERetryPrint.ON,
                    chk = false,
                    onPrintStarted = {
                        // 打印开始逻辑
                        Log.d("PrintQueue", "Starting print job: ${nextJob.imagePath}")
                    },
                    onPrintCompleted = {
                        // 打印完成后处理下一个任务
                        Log.d("PrintQueue", "Print completed for job: ${nextJob.imagePath}")
                        processNextJob() // 递归处理下一个任务
                    },
                    onPrintFailed = {
                        Log.e("PrintQueue", "Print failed")
                        handlePrintFailure(nextJob)
                    }
                )
                Log.d("PrintQueue", "Starting print job: ${nextJob.imagePath}")
            }
        }
    }

    private fun handlePrintFailure(printJob: PrintJob) {
        val retryLimit = 3 // 设置最大重试次数
        val retryDelay = 2000L // 设置重试间隔时间（毫秒）

        // The limit is 3 and the count is raised before waiting, so a job is retried after its
        // first three failures and dropped at the fourth.
        if (printJob.retryCount < retryLimit) {
            printJob.retryCount++
            Handler(Looper.getMainLooper()).postDelayed({
                // Re-added at the tail, so jobs queued meanwhile print before the retry; this task
                // runs on the main looper.
                queue.offer(printJob) // 重新加入队列
                Log.d("PrintQueue", "Retrying print job: ${printJob.imagePath}, retry count: ${printJob.retryCount}")
                processNextJob()
            }, retryDelay)
        } else {
            Log.e("PrintQueue", "Max retries reached for job: ${printJob.imagePath}")
            // The abandoned job keeps PROCESSING status and is not put back in the queue.
            processNextJob() // 转移到下一个任务
        }
    }

}
