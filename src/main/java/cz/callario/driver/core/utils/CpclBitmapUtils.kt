/*
 * Builds a CPCL EG graphics command from a bitmap. The image is scaled to the target size,
 * thresholded to one bit per pixel and emitted as hex bytes after a header.
 */
package cz.callario.driver.core.utils

import android.graphics.Bitmap
import android.graphics.Color

object CpclBitmapUtils {
    fun convertToCpclCommand(bitmap: Bitmap, xPos: Int, yPos: Int, width: Int, height: Int): String {

        val logo = Bitmap.createScaledBitmap(bitmap, width, height, false)

        val out = StringBuilder()
        // Rounds the width up to whole bytes, for example width 10 gives (10 + 6) / 8 = 2.
        val bytesPerRow = (width + (8 - width % 8) % 8) / 8

        out.append("EG ${bytesPerRow} $height $xPos $yPos ")

        for (row in 0 until height) {
            var bite = 0
            var bitPosition = 0x80

            for (col in 0 until bytesPerRow * 8) {
                // Padding columns past the width get intensity 0, so their bits stay clear.
                val pixelValue = if (col < width) {
                    val color = logo.getPixel(col, row)

                    // convert to grayscale intensity
                    255 - ((Color.red(color) + Color.green(color) + Color.blue(color)) / 3)
                } else {
                    0
                }

                // A bit is set when the channel average is at most 127.
                if (pixelValue >= 128) {
                    bite = bite or bitPosition
                }
                bitPosition = bitPosition shr 1

                // After eight bits, each byte is written as two lowercase hex digits.
                if (bitPosition == 0) {
                    out.append(String.format("%02x", bite))
                    bitPosition = 0x80
                    bite = 0
                }
            }
        }

        out.append("\r\n")

        return out.toString()
    }

}
