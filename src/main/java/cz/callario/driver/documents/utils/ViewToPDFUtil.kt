/*
 * Renders an Android View into an off-screen bitmap and writes it as a one-page PDF in the app
 * cache directory. The bitmap is shrunk to DOCUMENT_SCALE and centred on a white page of the
 * bitmap's original size. A write failure yields null, and the document is closed in every case.
 */
package cz.callario.driver.documents.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.view.View
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ViewToPDFUtil {

	/**
	 * Fraction of the page taken by the image. For example, a 1000×800 bitmap becomes 900×720,
	 * offset by 50 and 40 on each side.
	 */
	private const val DOCUMENT_SCALE = 0.9f

	/**
	 * Draws view to Canvas and creates pdf file with name in app cache dir
	 */
	fun createPdfFromView(context: Context, v: View, width: Int, height: Int, fileName: String): File? {
		val bmp = loadBitmapFromView(v, width, height)
		return bmp?.let {
			createPdf(context, it, fileName)
		}
	}

	private fun loadBitmapFromView(v: View, width: Int, height: Int): Bitmap {
		// The bitmap uses the caller's width and height. Parts the view does not draw stay
		// transparent.
		val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		val c = Canvas(b)
		v.draw(c)
		return b
	}

	private fun createPdf(context: Context, bitmap: Bitmap, fileName: String): File? {
		val width = bitmap.width
		val height = bitmap.height
		val scaleWidth = (width * DOCUMENT_SCALE).toInt()
		val scaleHeight = (height * DOCUMENT_SCALE).toInt()

		val pdfDocument = PdfDocument()
		val paint = Paint()
		// The page matches the unscaled bitmap size and is page number 1.
		val pageInfo = PdfDocument.PageInfo.Builder(width, height, 1).create()
		val page = pdfDocument.startPage(pageInfo)

		val canvas = page.canvas

		// The page is filled white so the margins and transparent areas print as white.
		paint.color = Color.WHITE
		canvas.drawPaint(paint)

		val scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true)
		canvas.drawBitmap(scaledBitmap, (width - scaleWidth) / 2f, (height - scaleHeight) / 2f, null)

		pdfDocument.finishPage(page)

		// An existing file with the same name in the cache directory is overwritten.
		val file = getFile(context, fileName)

		try {
			FileOutputStream(file).use { pdfDocument.writeTo(it) }
		} catch (e: IOException) {
			e.printStackTrace()
			return null
		}finally {
			pdfDocument.close()
		}

		return file
	}

	private fun getFile(context: Context, fileName: String): File {
		val cacheDir = context.cacheDir

		if (!cacheDir.exists()) {
			cacheDir.mkdir()
		}

		return File(cacheDir, fileName)
	}
}
