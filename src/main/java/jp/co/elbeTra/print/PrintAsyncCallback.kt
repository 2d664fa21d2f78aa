/*
 * Print outcome hooks; PrintManager may call onPrintFailed without calling onPrintStarted first.
 */
package jp.co.elbeTra.print

interface PrintAsyncCallback {
    fun onPrintStarted()
    fun onPrintCompleted()
    fun onPrintFailed(error: String?)
}
