/*
 * Retry setting as an off/on switch, coded 0 and 1 in mValue.
 */
package jp.co.elbeTra.common

enum class ERetryPrint(val mValue: Int) {
    OFF(0),
    ON(1)
}
