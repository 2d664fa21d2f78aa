/*
 * Print resolutions; mValue equals the number in each constant's name.
 */
package jp.co.elbeTra.common

enum class EResolution(val mValue: Int) {
    RESO300(300),
    RESO600(600)
}
