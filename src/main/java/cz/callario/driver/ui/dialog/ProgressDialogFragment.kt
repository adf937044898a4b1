/*
 * Builds an indeterminate progress dialog that cannot be cancelled. Its title and optional message
 * are carried in the fragment arguments, so they are restored when the fragment is re-created. The
 * companion create functions are the entry points; the resource-based one resolves its strings and
 * delegates to the string-based one.
 */
package cz.callario.driver.ui.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment

class ProgressDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments

        return ProgressDialog(context).apply {
            setTitle(args?.getString(ARG_TITLE))

            // The message is set only when it is present in the arguments; otherwise the dialog
            // shows a title alone.
            args?.getString(ARG_MESSAGE)?.let { setMessage(it) }

            isIndeterminate = true
            // Back presses cannot dismiss the dialog, so the caller must dismiss it.
            isCancelable = false
        }
    }

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"

        fun create(title: String, message: String?): ProgressDialogFragment {
            return ProgressDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)

                    // A null message is left out of the bundle, and onCreateDialog then reads it
                    // back as null.
                    message?.let { putString(ARG_MESSAGE, it) }
                }
            }
        }

        fun create(
            context: Context,
            @IdRes titleRes: Int,
            @IdRes messageRes: Int
        ): ProgressDialogFragment {
            val title = context.getString(titleRes)
            // A messageRes of 0 or less means no message. For example, create(ctx, title, 0)
            // builds a dialog with only a title.
            val message = if (messageRes > 0) {
                context.getString(messageRes)
            } else {
                null
            }

            return create(title, message)
        }
    }
}
