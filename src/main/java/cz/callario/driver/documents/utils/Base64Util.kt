/*
 * Converts files to and from Base64 text and manages the data-URI prefixes for PDF and PNG
 * content. Encoding streams the file through a Base64 filter into memory. Decoding first strips
 * either known prefix, so it accepts both plain and prefixed strings.
 */
package cz.callario.driver.documents.utils

import android.util.Base64
import android.util.Base64OutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

object Base64Util {

	const val MIME_TYPE_PDF: String = "data:application/pdf;base64,"
	const val MIME_TYPE_PNG: String = "data:image/png;base64,"

	@Throws(IOException::class)
	fun convertFileToBase64(file: File): String {
		// The filter is closed before out.toString() runs, which flushes the final padded block.
		// With Base64.DEFAULT the output is wrapped with line breaks.
		return ByteArrayOutputStream().use { out ->
			Base64OutputStream(out, Base64.DEFAULT).use { base64filter ->
				FileInputStream(file).use { input ->
					input.copyTo(base64filter)
				}
			}
			out.toString()
		}
	}

	fun convertBase64ToByteArray(base64: String): ByteArray {
		return Base64.decode(removeMimeTypeFromBase64(base64), Base64.DEFAULT)
	}

	fun appendMimeTypeIfNotExists(base64: String, mimeType: String): String {
		if (!checkIfContainsMimeType(base64, mimeType)) {
			return mimeType + base64
		}
		return base64
	}

	fun checkIfContainsMimeType(base64: String, mimeType: String): Boolean {
		return base64.startsWith(mimeType)
	}

	private fun removeMimeTypeFromBase64(base64: String): String {
		var mimeType = base64
		// The prefixes are removed in sequence, so a string carrying either one loses it, and
		// unprefixed input passes through unchanged.
		for (type in listOf(MIME_TYPE_PDF, MIME_TYPE_PNG)) {
			mimeType = mimeType.removePrefix(type)
		}
		return mimeType
	}
}
