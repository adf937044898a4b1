// Stand-in for EasyImage (pl.aprilapps.easyphotopicker.EasyImage), a camera/gallery picker library
// that is not served here. Only the members the app calls: EasyImage.Builder(context).allowMultiple(..)
// .build(), openCameraForImage(fragment) and handleActivityResult(..). openCameraForImage starts the
// system camera (ACTION_IMAGE_CAPTURE) with an output file in the app's cache; handleActivityResult
// hands that file back through the callback once the camera has written it.
// The output file is offered through a FileProvider with the authority "<package>.easyimage.fileprovider"
// when the manifest declares one (needed on a device), otherwise as a file: Uri.
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File
import java.io.IOException

/**
 * allowMultiple is stored but never read: this stub has no gallery or document pickers, which
 * EasyImage offers.
 */
class EasyImage private constructor(context: Context, private val allowMultiple: Boolean) {

    private val appContext: Context = context.applicationContext ?: context

    /** The pending output file is also kept in preferences, so a recreated screen still finds it. */
    private val preferences = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    class Builder(private val context: Context) {
        private var allowMultiple = false

        /** Whether a gallery pick may return several files; a camera shot is always one file. */
        fun allowMultiple(allow: Boolean): Builder = apply { allowMultiple = allow }

        fun build(): EasyImage = EasyImage(context, allowMultiple)
    }

    /**
     * Starts the camera for one photo, for a result delivered to the fragment's onActivityResult.
     * May be called from any thread: the activity is started on the main thread.
     */
    fun openCameraForImage(fragment: Fragment) {
        val start = Runnable {
            if (!fragment.isAdded) return@Runnable
            val file = try {
                createOutputFile()
            } catch (e: IOException) {
                Log.e("EasyImage", "No camera output file", e)
                return@Runnable
            }
            preferences.edit().putString(KEY_PENDING_FILE, file.absolutePath).apply()
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uriFor(file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            @Suppress("DEPRECATION")
            fragment.startActivityForResult(intent, REQUEST_CAMERA_IMAGE)
        }
        if (Looper.myLooper() == Looper.getMainLooper()) start.run() else Handler(Looper.getMainLooper()).post(start)
    }

    /**
     * Takes the camera's result: on success the output file goes to onMediaFilesPicked; a camera
     * that wrote nothing but returned a thumbnail has the thumbnail saved to the file; a result
     * without any image is reported to onImagePickerError. A cancelled shot removes the empty file
     * and reports nothing. Results for other request codes are ignored.
     */
    fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        activity: Activity,
        callback: DefaultCallback
    ) {
        if (requestCode != REQUEST_CAMERA_IMAGE) return
        val path = preferences.getString(KEY_PENDING_FILE, null)
        preferences.edit().remove(KEY_PENDING_FILE).apply()
        val file = path?.let(::File)
        // EasyImage reports a cancelled shot through the callback's onCanceled; this stub only
        // deletes the empty file.
        if (resultCode != Activity.RESULT_OK) {
            file?.takeIf { it.length() == 0L }?.delete()
            return
        }
        if (file == null) {
            callback.onImagePickerError(IllegalStateException("No camera output file is pending"), MediaSource.CAMERA_IMAGE)
            return
        }
        try {
            if (file.length() == 0L) saveThumbnail(data, file)
            callback.onMediaFilesPicked(arrayOf(MediaFile(file)), MediaSource.CAMERA_IMAGE)
        } catch (e: Exception) {
            file.takeIf { it.length() == 0L }?.delete()
            callback.onImagePickerError(e, MediaSource.CAMERA_IMAGE)
        }
    }

    private fun createOutputFile(): File {
        val dir = File(appContext.cacheDir, DIRECTORY)
        if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot create $dir")
        return File.createTempFile("IMG_", ".jpg", dir)
    }

    private fun uriFor(file: File): Uri {
        val authority = appContext.packageName + AUTHORITY_SUFFIX
        return if (appContext.packageManager.resolveContentProvider(authority, 0) != null) {
            FileProvider.getUriForFile(appContext, authority, file)
        } else {
            Uri.fromFile(file)
        }
    }

    private fun saveThumbnail(data: Intent?, file: File) {
        @Suppress("DEPRECATION")
        val thumbnail = data?.extras?.get("data") as? Bitmap
            ?: throw IOException("The camera returned no image")
        file.outputStream().use { thumbnail.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    }

    private companion object {
        const val REQUEST_CAMERA_IMAGE = 0x3E01
        const val PREFERENCES = "pl.aprilapps.easyphotopicker"
        const val KEY_PENDING_FILE = "pending_camera_file"
        const val DIRECTORY = "easyimage"
        const val AUTHORITY_SUFFIX = ".easyimage.fileprovider"
    }
}
