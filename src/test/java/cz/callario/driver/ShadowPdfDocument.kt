// Stand-in for the device's PDF renderer behind android.graphics.pdf.PdfDocument, which Robolectric's
// host does not have (its native document is never made, so every page is refused as "closed"). A
// plain shadow: the document's natives answer, and writeTo writes a valid PDF with one blank page of
// each finished page's size; what was drawn on a page is not kept.
package cz.callario.driver

import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.io.OutputStream

@Implements(PdfDocument::class)
class ShadowPdfDocument {

    @RealObject
    private lateinit var document: PdfDocument

    /**
     * Any non-zero handle, since a document with handle 0 counts as closed and refuses pages.
     */
    @Implementation
    protected fun nativeCreateDocument(): Long = 1

    /**
     * Nothing is held natively, so there is nothing to finish or free.
     */
    @Implementation
    protected fun nativeFinishPage(nativeDocument: Long) = Unit

    @Implementation
    protected fun nativeClose(nativeDocument: Long) = Unit

    @Implementation
    protected fun nativeWriteTo(nativeDocument: Long, out: OutputStream, chunk: ByteArray) {
        val pages = document.pages
        // Object 1 is the catalog, 2 the page tree, and pages start at 3; with two pages: /Kids [3
        // 0 R 4 0 R] /Count 2.
        val objects = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${it + 3} 0 R" }}] /Count ${pages.size} >>")
        pages.forEach { objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${it.pageWidth} ${it.pageHeight}] >>" }

        val pdf = StringBuilder("%PDF-1.4\n")
        // Each object's offset is the length before it is appended; with ASCII text that is also
        // its byte offset.
        val offsets = objects.mapIndexed { index, body ->
            pdf.length.also { pdf.append("${index + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = pdf.length
        // Entry 0 heads the free list, so the table has one entry more than objects. Each entry is
        // exactly 20 bytes: a 10-digit offset, a space, a 5-digit generation, a space, n, a space
        // and a newline.
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append(String.format("%010d 00000 n \n", it)) }
        pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        // ASCII keeps one byte per char, so the recorded offsets match the bytes written.
        out.write(pdf.toString().toByteArray(Charsets.US_ASCII))
    }

    companion object {
        /**
         * PdfDocument declares nativeStartPage static, so it is shadowed in the companion as a
         * JvmStatic; the non-zero result is the page handle.
         */
        @JvmStatic
        @Implementation
        protected fun nativeStartPage(nativeDocument: Long, pageWidth: Int, pageHeight: Int,
                                      contentLeft: Int, contentTop: Int, contentRight: Int, contentBottom: Int): Long = 1
    }
}
