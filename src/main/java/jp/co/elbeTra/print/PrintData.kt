/*
 * A caller fills this in, and PrintManager.printImage reads it field by field, passing the setting
 * codes and the image straight to DNPPhotoPrint.print.
 */
package jp.co.elbeTra.print

/**
 * One print: the image as RGB data with its size, and the printer's settings as their codes.
 */
class PrintData {
    var imageFileName1: String = ""
    var imagePath1: String = ""
    var imageWidth1: Int = 0
    var imageHeight1: Int = 0
    var imageRGBData1: ByteArray = ByteArray(0)
    var mediaSize: Int = 0
    var resolution: Int = 0
    var pQTY: Int = 1
    var cutterMode: Int = 0
    var overCoat: Int = 0
    var retryPrint: Int = 0
    var chkBoxPageLayout: Boolean = false
}
