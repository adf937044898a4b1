/*
 * Compresses a photo file with the Compressor library, optionally capping its size.
 */
package cz.callario.driver.photo.device

import android.content.Context
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.size
import java.io.File

class PhotoCompressorManager(private val context: Context) {

    suspend fun getCompressedFile(file: File, maxFileSize: Long? = null) =
        Compressor.compress(context, file) {
            // With a null limit no size constraint is added.
            maxFileSize?.let {
                size(it)
            }
        }

}
