/*
 * Stores one PNG file per SignatureType. The driver signature goes in the app's private
 * "signatures" directory, and the customer signature goes in the cache directory. Every public
 * method resolves its path through getSignatureFile, which first creates the directory if it is
 * missing. Saving overwrites the same file, and loading reads the whole file into memory.
 */
package cz.callario.driver.signatures.data

import android.content.Context
import android.graphics.Bitmap
import cz.callario.driver.core.utils.BitmapUtils
import cz.callario.driver.signatures.domain.model.SignatureType
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Saves / loads signatures to internal storage
 */
class SignatureManager(private val context: Context) {

    /**
     * Returns only the path, without checking that the file exists.
     */
    fun loadSignatureAsFile(signatureType: SignatureType): File {
        return getSignatureFile(signatureType)
    }

    fun loadSignature(signatureType: SignatureType): ByteArray {
        val signatureFile = getSignatureFile(signatureType)
        // File.length gives the byte count used to size the buffer. If the file is missing, the
        // FileInputStream below throws FileNotFoundException.
        val size = signatureFile.length().toInt()
        val stream = BufferedInputStream(FileInputStream(signatureFile))
        val arr = ByteArray(size)
        stream.read(arr, 0, arr.size)
        stream.close()

        return arr
    }

    fun saveSignature(data: ByteArray, signatureType: SignatureType) {
        // The incoming bytes are decoded to a Bitmap and re-encoded as PNG. The quality value 100
        // has no effect, because PNG is lossless.
        val signatureBitmap = BitmapUtils.convertToBitmap(data)

        val file = getSignatureFile(signatureType)
        // FileOutputStream truncates an existing file, so a save replaces the previous signature
        // of that type.
        val fos = FileOutputStream(file)
        signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.close()
    }

    fun deleteSignature(signatureType: SignatureType) {
        val file = getSignatureFile(signatureType)

        if (file.exists()) {
            // The boolean result of delete is ignored.
            file.delete()
        }
    }

    private fun getSignatureFile(signatureType: SignatureType): File {
        val dir = getDir(signatureType)
        if (!dir.exists()) {
            // mkdir creates only the last path segment.
            dir.mkdir()
        }
        return File(dir, getFilename(signatureType))
    }

    private fun getDir(signatureType: SignatureType): File {
        return when (signatureType) {
            // Context.getDir creates the private directory if needed, prefixing its name with
            // "app_". Files in cacheDir, used for the customer signature, may be removed by the
            // system when storage runs low.
            SignatureType.DRIVER -> context.getDir(DIRNAME, Context.MODE_PRIVATE)
            else -> context.cacheDir
        }
    }

    private fun getFilename(signatureType: SignatureType): String {
        // The when has no else branch, so adding a SignatureType constant requires a new filename
        // here.
        return when (signatureType) {
            SignatureType.DRIVER -> FILENAME_DRIVER
            SignatureType.CUSTOMER -> FILENAME_CUSTOMER
        }
    }

    companion object {
        const val DIRNAME = "signatures"
        const val FILENAME_DRIVER = "driver_signature.png"
        const val FILENAME_CUSTOMER = "customer_signature.png"
    }

}
