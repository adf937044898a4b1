/*
 * Shows a title, a message and a single button whose texts all come from the arguments; pressing
 * the button dismisses with RESULT_OK. Both create overloads end in the string version.
 */
package cz.callario.driver.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import cz.callario.driver.ui.base.common.BaseDialogFragment

/**
 * Shows a message with one button; the button gives result 2 (OK), cancelling -2.
 */
class SimpleInformationDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(context)
                .setTitle(arguments?.getString(ARG_TITLE))
                .setMessage(arguments?.getString(ARG_MESSAGE))
                .setPositiveButton(arguments?.getString(ARG_BUTTON)) { _, _ -> dismissWithResult(RESULT_OK) }
                .create()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_BUTTON = "button"

        fun create(title: String, message: String, button: String): SimpleInformationDialog {
            // The texts go into the arguments rather than into fields, so a recreated fragment
            // rebuilds the same dialog.
            return SimpleInformationDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_BUTTON, button)
                }
            }
        }

        /**
         * Resolves the three resource ids with the caller's context at creation, so the stored
         * texts are those of that context when create is called.
         */
        fun create(context: Context, @StringRes title: Int, @StringRes message: Int, @StringRes button: Int): SimpleInformationDialog =
                create(context.getString(title), context.getString(message), context.getString(button))
    }
}
