/*
 * Renders a PrintDocument to printer commands at full and small width, then parses the TEXT lines
 * back to check the small layout. texts() splits on CRLF, keeps the lines that match the TEXT
 * pattern and yields x, font and text. Each line can then be checked against the page width using
 * the font's character width.
 */
package cz.callario.driver.model.printing

import cz.callario.driver.KodeinTestApplication
import cz.callario.driver.model.printing.datamodel.PrintDocument
import cz.callario.driver.model.printing.datamodel.PrinterType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The CPCL a document becomes: one label as wide as the printer, every text inside it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = KodeinTestApplication::class)
class PrintDocumentTest {

    /**
     * Group 1 is the font id, groups 2 and 3 the two coordinates and group 4 the text; texts()
     * uses group 2 as x.
     */
    private val textLine = Regex("""TEXT (\S+) 0 (\d+) (\d+) (.*)""")

    private fun texts(commands: ByteArray) = String(commands, Charsets.UTF_8).split("\r\n")
        .mapNotNull { textLine.matchEntire(it) }
        .map { Triple(it.groupValues[2].toInt(), ZebraFont.fromId(it.groupValues[1]), it.groupValues[4]) }

    @Test
    fun aSmallPrinterGetsTheSameRowsScaledIntoItsWidthKeepingTheAmounts() {
        val doc = PrintDocument("Buyout", PrinterType.ZEBRA)
        doc.appendTableRow(arrayOf("Used frying oil from the fryer", "120.5 l", "21.0", "  15.00", "  1807.50"),
            "dealsValueRatio", PrintDocument.Font.NORMAL)
        doc.appendText("A closing remark long enough not to fit on one line of a two inch printer")

        // From the PAGE-WIDTH each produces, false gives the 576-wide page and true the 384-wide
        // one.
        val wide = String(doc.generatePrinterCommands(PrinterType.ZEBRA, false), Charsets.UTF_8)
        assertTrue(wide.startsWith("! 0 200 200 ") && wide.endsWith("PRINT\r\n"))
        assertTrue(wide.contains("PAGE-WIDTH 576\r\n"))

        val small = doc.generatePrinterCommands(PrinterType.ZEBRA, true)
        assertTrue(String(small, Charsets.UTF_8).contains("PAGE-WIDTH 384\r\n"))
        val smallTexts = texts(small)
        // Each text must end within 384: x plus its character count times the font's width.
        smallTexts.forEach { (x, font, text) -> assertTrue(text, x + text.length * font.ftWidth <= 384) }
        // the amounts lose their padding, not their digits; the remark wraps onto more lines
        assertEquals("1807.50", smallTexts[4].third)
        assertEquals("21.0", smallTexts[2].third.trim())
        // The five row cells take indexes 0 to 4, so more than six lines means the remark wrapped
        // onto at least two.
        assertTrue(smallTexts.size > 6)
        // Joining the wrapped lines with spaces gives back the whole remark, so wrapping breaks
        // only at spaces and loses no words.
        assertEquals("A closing remark long enough not to fit on one line of a two inch printer",
            smallTexts.drop(5).joinToString(" ") { it.third })
    }
}
