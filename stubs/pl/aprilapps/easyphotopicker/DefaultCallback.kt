// Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker; EasyImage is not served
// here): what EasyImage.handleActivityResult reports to. Only the members the app overrides.
package pl.aprilapps.easyphotopicker

import android.util.Log

abstract class DefaultCallback {

    /** Called with the picked files, never with an empty array. */
    abstract fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource)

    /** Called when the picker failed; by default it logs the error. */
    open fun onImagePickerError(error: Throwable, source: MediaSource) {
        // EasyImage's default does nothing here; this stub logs.
        Log.e("EasyImage", "Picking an image from $source failed", error)
    }
}
