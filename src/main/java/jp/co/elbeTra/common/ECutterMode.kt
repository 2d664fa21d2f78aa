/*
 * Cutter mode choices, each carrying its integer printer code in mValue.
 */
package jp.co.elbeTra.common

enum class ECutterMode(val mValue: Int) {
    MODE_STANDARD(0)
}
