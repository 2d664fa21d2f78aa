/*
 * Error is compared by its message, so tests can assert equality with PrinterStatus.Error
 * directly.
 */
package jp.co.elbeTra.print

/**
 * The printer is ready, or stopped by an error such as paper end.
 */
sealed class PrinterStatus {
    data object Ready : PrinterStatus()

    data class Error(val message: String) : PrinterStatus()
}
