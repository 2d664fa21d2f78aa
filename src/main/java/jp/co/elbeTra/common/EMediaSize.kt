/*
 * Media size choices; mValue holds the integer code for each.
 */
package jp.co.elbeTra.common

enum class EMediaSize(val mValue: Int) {
    CSP_PC(1)
}
