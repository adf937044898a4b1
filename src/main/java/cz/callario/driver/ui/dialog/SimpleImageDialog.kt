/*
 * Displays an image passed as a base64 string: create stores the string in the arguments, and
 * onCreateDialog decodes it first to bytes and then to a Bitmap, placed in an inflated layout with
 * an OK button.
 */
package cz.callario.driver.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.widget.ImageView
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment

/**
 * Shows a photo given as base64-encoded image data; the button closes it.
 */
class SimpleImageDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_image, null)
        // Base64.decode throws IllegalArgumentException on malformed input, and
        // BitmapFactory.decodeByteArray returns null for bytes that are not a decodable image,
        // which leaves the ImageView without a bitmap.
        val bytes = Base64.decode(arguments?.getString(ARG_PHOTO).orEmpty(), Base64.DEFAULT)
        content.findViewById<ImageView>(R.id.vImage).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        return AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(R.string.dialog_action_ok) { _, _ -> dismissWithResult(RESULT_OK) }
                .create()
    }

    companion object {
        private const val ARG_PHOTO = "photo"

        fun create(photo: String): SimpleImageDialog {
            return SimpleImageDialog().apply {
                arguments = Bundle().apply { putString(ARG_PHOTO, photo) }
            }
        }
    }
}
