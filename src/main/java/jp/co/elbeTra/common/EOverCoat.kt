/*
 * Overcoat finish choices, each mapped to an integer code in mValue.
 */
package jp.co.elbeTra.common

enum class EOverCoat(val mValue: Int) {
    GLOSSY(0)
}
