package cz.callario.driver.model.printing.datamodel

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import cz.callario.driver.model.printing.ZebraFont
import cz.callario.driver.model.printing.datamodel.printableobjects.Alignment
import cz.callario.driver.model.printing.datamodel.printableobjects.Box
import cz.callario.driver.model.printing.datamodel.printableobjects.Image
import cz.callario.driver.model.printing.datamodel.printableobjects.Line
import cz.callario.driver.model.printing.datamodel.printableobjects.PrintableObject
import cz.callario.driver.model.printing.datamodel.printableobjects.SignaturesImages
import cz.callario.driver.model.printing.datamodel.printableobjects.Space
import cz.callario.driver.model.printing.datamodel.printableobjects.Text

/**
 * A document laid out in printer dots (203 dpi) on a three-inch line; the receipt creators append
 * its objects, the preview renders them and [generatePrinterCommands] turns them into CPCL.
 */
class PrintDocument(val title: String, val printerType: PrinterType) {

    /**
     * Sizes in dots, the same as the printer's fonts of the same name ([ZebraFont]).
     */
    enum class Font(val charWidth: Int, val charHeight: Int, val bold: Boolean) {
        /**
         * In dots, so a 576-dot line holds 41 NORMAL, 38 HEADLINE or 30 BIG characters.
         */
        NORMAL(14, 24, false),
        HEADLINE(15, 24, true),
        BIG(19, 42, true)
    }

    enum class Type {
        BUYOUT,
        SELLOUT,
        PACKAGE,
        DEBT
    }

    /**
     * All positions and widths are in three-inch dots; a two-inch printer gets them scaled at
     * print time.
     */
    val docWidth: Int = DOC_WIDTH
    val marginTop: Int = 20
    val marginBottom: Int = 40

    private val printObjects = mutableListOf<PrintableObject>()
    /**
     * The live list, not a copy: readers see later appends.
     */
    val objects: List<PrintableObject> get() = printObjects

    private var alignment = Paint.Align.LEFT

    fun appendText(text: String, font: Font = Font.NORMAL, alignment: Paint.Align = this.alignment) {
        // keepHeight is false, so each appended text makes a line of its own.
        aligned(alignment) { printObjects.add(Text(text, font, 0, false)) }
    }

    /**
     * Breaks the text into lines of the document's width, at spaces where it can.
     */
    fun appendMultilineText(text: String, font: Font = Font.NORMAL, align: Paint.Align = alignment) {
        aligned(align) {
            // Width in characters, e.g. 576 / 14 = 41 for NORMAL.
            wrap(text, docWidth / font.charWidth).forEach { printObjects.add(Text(it, font, 0, false)) }
        }
    }

    /**
     * One row of a table whose column widths stand in the ratios named by [ratioKey].
     */
    fun appendTableRow(row: Array<String>, ratioKey: String, font: Font) {
        // An unknown key throws instead of printing a table with no column widths.
        appendRow(row, RATIOS[ratioKey] ?: throw IllegalArgumentException("Unknown table ratio $ratioKey"), font)
    }

    /**
     * A row of equally wide columns.
     */
    fun appendCanonicalTableRow(row: Array<String>, font: Font = Font.NORMAL) {
        appendRow(row, IntArray(row.size) { 1 }, font)
    }

    fun appendCanonicalTableRow(row: Array<String>, ratios: IntArray, font: Font = Font.NORMAL) {
        appendRow(row, ratios, font)
    }

    fun appendEmptyLine() {
        printObjects.add(Space(Font.NORMAL.charHeight))
    }

    fun appendLine() {
        printObjects.add(Line(LINE_THICKNESS))
    }

    fun appendSpace(charSize: Int, count: Int = 1) {
        repeat(count) { printObjects.add(Space(charSize)) }
    }

    fun setAlignment(align: Paint.Align) {
        alignment = align
        printObjects.add(Alignment(align))
    }

    /**
     * The two signatures side by side, each scaled into half the line keeping its proportions.
     */
    fun appendSignature(driversSignature: Bitmap, customersSignature: Bitmap) {
        // 576 / 2 - 8 = 280 dots per signature; the second one starts at x 288.
        val width = docWidth / 2 - SIGNATURE_GAP
        // A 560 x 200 bitmap becomes 280 x 100. A zero-width bitmap gets height 0 and is not
        // printed.
        val images = listOf(driversSignature, customersSignature).mapIndexed { index, bitmap ->
            val height = if (bitmap.width > 0) bitmap.height * width / bitmap.width else 0
            Image(index * docWidth / 2f, 0f, width, height, bitmap)
        }
        // The line is as tall as the taller signature.
        printObjects.add(SignaturesImages(images.maxOf { it.height }, images))
    }

    /**
     * The document as one CPCL label. A small (two-inch) printer gets every position and image
     * scaled to its width; a table row that no longer fits prints its first cell on a line of its
     * own and the other cells spread over the next line, a text too long for its line wraps.
     */
    fun generatePrinterCommands(printerType: PrinterType, isSmallPrinter: Boolean): ByteArray {
        val pageWidth = if (isSmallPrinter) SMALL_DOC_WIDTH else docWidth
        // 384 / 576 ≈ 0.667 on a small printer, 1 otherwise.
        val scale = pageWidth / docWidth.toFloat()
        val body = StringBuilder()
        var y = marginTop
        var index = 0
        while (index < printObjects.size) {
            val printObject = printObjects[index]
            // marginBottom is added here and again below the object, e.g. a Line gets 4 dots above
            // it and 4 below.
            y += printObject.marginBottom
            when (printObject) {
                is Text -> {
                    // a table row: the texts sharing a line, up to the one that ends it
                    var last = index
                    // appendRow sets keepHeight on every cell but the last, so a row's cells are
                    // taken together. Any other object between them ends the group.
                    while (last < printObjects.lastIndex && (printObjects[last] as? Text)?.keepHeight == true
                        && printObjects[last + 1] is Text) last++
                    val row = printObjects.subList(index, last + 1).map { it as Text }
                    rowLines(row, pageWidth, scale).forEach { line ->
                        line.forEach { (x, text) ->
                            body.append("TEXT ${ZebraFont.valueOf(text.font.name).id} 0 $x $y ${text.text}\r\n")
                        }
                        // Each printed line moves down by its tallest font.
                        y += line.maxOf { ZebraFont.valueOf(it.second.font.name).lnHeight }
                    }
                    // Skips the texts just printed; index++ below moves past the last of them.
                    index = last
                }
                is Line -> {
                    // A rule across the whole page width; the page then moves down by its
                    // thickness.
                    body.append("LINE 0 $y $pageWidth $y ${printObject.thickness}\r\n")
                    y += printObject.thickness
                }
                is Box -> y += printObject.h
                is Space -> y += printObject.charSize
                is Alignment -> body.append(
                    when (printObject.align) {
                        // CENTER and RIGHT take the page width as the range to justify within.
                        Paint.Align.CENTER -> "CENTER $pageWidth\r\n"
                        Paint.Align.RIGHT -> "RIGHT $pageWidth\r\n"
                        else -> "LEFT\r\n"
                    }
                )
                is SignaturesImages -> {
                    printObject.images.forEach { appendImage(body, it, y, scale) }
                    y += (printObject.height * scale).toInt()
                }
                is Image -> {
                    appendImage(body, printObject, y, scale)
                    y += (printObject.height * scale).toInt()
                }
            }
            y += printObjects[index].marginBottom
            index++
        }
        y += marginBottom
        // The label height is the final y, so the page ends right after the bottom margin.
        val commands = "! 0 200 200 $y 1\r\nPAGE-WIDTH $pageWidth\r\nENCODING UTF-8\r\n$body" +
                "LEFT\r\nFORM\r\nPRINT\r\n"
        // UTF-8 bytes, matching the ENCODING line above.
        return commands.toByteArray(Charsets.UTF_8)
    }

    /**
     * The printed lines of one row of texts, each text with its x in dots.
     */
    private fun rowLines(row: List<Text>, pageWidth: Int, scale: Float): List<List<Pair<Int, Text>>> {
        // Each cell may reach to where the next one begins; the last one reaches the page edge.
        val ends = row.indices.map { if (it < row.lastIndex) (row[it + 1].indent * scale).toInt() else pageWidth }
        // Font widths stay unscaled because the printer's fonts keep their size; only positions
        // shrink. On a small printer a NORMAL line holds 384 / 14 = 27 characters instead of 41.
        val fits = row.indices.all { (row[it].indent * scale).toInt() + row[it].text.length * row[it].font.charWidth <= ends[it] }
        return when {
            fits -> listOf(row.map { (it.indent * scale).toInt() to it })
            // A lone text that does not fit wraps within the width to the right of its indent.
            row.size == 1 -> wrap(row[0].text, (pageWidth - (row[0].indent * scale).toInt()) / row[0].font.charWidth)
                .map { listOf((row[0].indent * scale).toInt() to Text(it, row[0].font, row[0].indent, false)) }
            else -> {
                val first = row[0]
                val rest = row.drop(1)
                val base = rest[0].indent
                // At least 1, so a second cell starting at the line's end cannot divide by zero.
                val span = (docWidth - base).coerceAtLeast(1)
                // The remaining cells are spread over the whole line. For totalRatio (17, 6, 18)
                // the indents are 238 and 323; on a small printer these cells land at 0 and 85 *
                // 384 / 338 = 96.
                val xs = rest.map { (it.indent - base) * pageWidth / span }
                // The first cell gets a line of its own, cut to one line (27 NORMAL characters on
                // a small printer).
                listOf(listOf(0 to Text(first.text.take(pageWidth / first.font.charWidth), first.font, 0, false))) +
                        listOf(rest.mapIndexed { i, text ->
                            val maxChars = ((xs.getOrElse(i + 1) { pageWidth } - xs[i]) / text.font.charWidth).coerceAtLeast(1)
                            // Each cell is cut to the room before the next one, and always keeps
                            // at least one character.
                            val trimmed = text.text.trimStart()
                            xs[i] to Text(if (trimmed.length > maxChars) trimmed.take(maxChars) else trimmed, text.font, 0, false)
                        })
            }
        }
    }

    private inline fun aligned(align: Paint.Align, append: () -> Unit) {
        val previous = alignment
        // Alignment markers are added only around a real change. The previous alignment is
        // restored afterwards, so the document's current alignment does not change.
        if (align != previous) printObjects.add(Alignment(align))
        append()
        if (align != previous) printObjects.add(Alignment(previous))
    }

    private fun appendRow(row: Array<String>, ratios: IntArray, font: Font) {
        val total = ratios.sum()
        var ratioBefore = 0
        row.forEachIndexed { index, cell ->
            val ratio = ratios.getOrElse(index) { 0 }
            // With totalRatio (17, 6, 18) the indents are 0, 238 and 323 (576 * 23 / 41).
            val indent = docWidth * ratioBefore / total
            val last = index == row.lastIndex
            // Each column but the last keeps one character free before the next column.
            val maxChars = (docWidth * ratio / total / font.charWidth - if (last) 0 else 1).coerceAtLeast(0)
            // Only an overlong cell is trimmed and cut; a cell that fits keeps its leading spaces.
            // Example: the NORMAL first column of totalRatio holds 238 / 14 - 1 = 16 characters.
            val text = if (cell.length > maxChars) cell.trimStart().take(maxChars) else cell
            // keepHeight on all but the last cell keeps the row on one printed line.
            printObjects.add(Text(text, font, indent, !last))
            ratioBefore += ratio
        }
    }

    /**
     * EG: the image as rows of bits (1 = black), eight pixels a byte, in hexadecimal.
     */
    private fun appendImage(body: StringBuilder, image: Image, y: Int, scale: Float) {
        val width = (image.width * scale).toInt()
        val height = (image.height * scale).toInt()
        if (width <= 0 || height <= 0) return
        val bitmap = Bitmap.createScaledBitmap(image.image, width, height, true)
        // Each row is padded to whole bytes: 280 dots give 35 bytes, and the same 280 scaled to
        // 186 on a small printer give 24.
        val bytesPerRow = (width + 7) / 8
        val hex = StringBuilder()
        for (row in 0 until height) {
            for (byteIndex in 0 until bytesPerRow) {
                var bits = 0
                for (bit in 0 until 8) {
                    val column = byteIndex * 8 + bit
                    // The leftmost pixel of each byte is its highest bit; padding bits past the
                    // width stay white.
                    if (column < width && isDark(bitmap.getPixel(column, row))) bits = bits or (0x80 shr bit)
                }
                hex.append(String.format("%02X", bits))
            }
        }
        // x and y are scaled; y is the top of the line plus the image's own offset.
        body.append("EG $bytesPerRow $height ${(image.x * scale).toInt()} ${y + (image.y * scale).toInt()} $hex\r\n")
    }

    /**
     * A pixel prints only if it is opaque enough and darker than mid grey. (128, 128, 128) prints
     * white, and a transparent pixel is white whatever its colour.
     */
    private fun isDark(pixel: Int): Boolean =
        Color.alpha(pixel) > 127 && (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3 < 128

    companion object {
        // Three-inch printers print 576 dots a line, two-inch ones 384.
        const val DOC_WIDTH = 576
        const val SMALL_DOC_WIDTH = 384
        private const val LINE_THICKNESS = 2
        private const val SIGNATURE_GAP = 8

        /**
         * Column ratios of the receipt tables, roughly in characters of the normal font.
         */
        private val RATIOS = mapOf(
            "dealsHeadlineRatio" to intArrayOf(12, 8, 5, 7, 9),
            "dealsValueRatio" to intArrayOf(12, 8, 5, 7, 9),
            "vatRatio" to intArrayOf(10, 10, 10, 11),
            "vatValueRatio" to intArrayOf(10, 10, 10, 11),
            "supplyTimeRatio" to intArrayOf(26, 15),
            "totalRatio" to intArrayOf(17, 6, 18),
            "summaryProductRatio" to intArrayOf(10, 19, 4, 8),
            "packageRatio" to intArrayOf(25, 6, 10),
            "package2Ratio" to intArrayOf(25, 6, 10),
            "summaryMoneyRatio" to intArrayOf(12, 19, 10),
            "signatureLabelsRatio" to intArrayOf(1, 1),
            "summaryRouteRatio" to intArrayOf(14, 27)
        )

        /**
         * Lines of at most maxChars, broken at the last space that fits, or inside a word longer
         * than a line; line breaks in the text are kept.
         */
        private fun wrap(text: String, maxChars: Int): List<String> {
            val lines = mutableListOf<String>()
            text.split("\n").forEach { paragraph ->
                var rest = paragraph
                while (rest.length > maxChars) {
                    // Searching backwards from index maxChars lets a space just past the limit
                    // count, which gives a full line of maxChars. "hello world" at 8 becomes
                    // "hello" and "world".
                    val space = rest.lastIndexOf(' ', maxChars)
                    // A space at index 0 is passed over, so no empty line is cut off. A word
                    // longer than the line is split at maxChars.
                    val cut = if (space > 0) space else maxChars
                    lines.add(rest.substring(0, cut))
                    rest = rest.substring(cut).trimStart()
                }
                // An empty paragraph adds an empty line, so blank lines in the text are kept.
                lines.add(rest)
            }
            return lines
        }
    }
}
