/*
 * Shows an AlertDialog with a fixed error title, the message kept in its arguments and one OK
 * button that dismisses with RESULT_OK through BaseDialogFragment.
 */
package cz.callario.driver.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment

/**
 * Shows an error message with one button; the button gives result 2 (OK), cancelling -2.
 */
class SimpleErrorDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(context)
                .setTitle(R.string.dialog_message_error)
                .setMessage(arguments?.getString(ARG_MESSAGE))
                .setPositiveButton(R.string.dialog_action_ok) { _, _ -> dismissWithResult(RESULT_OK) }
                .create()
    }

    companion object {
        private const val ARG_MESSAGE = "message"

        fun create(message: String): SimpleErrorDialog {
            return SimpleErrorDialog().apply {
                // The message is kept in the arguments rather than in a field, so a recreated
                // fragment still has it.
                arguments = Bundle().apply { putString(ARG_MESSAGE, message) }
            }
        }

        /**
         * The string resource is resolved with the given context at creation, before the dialog is
         * built.
         */
        fun create(context: Context, @StringRes message: Int): SimpleErrorDialog = create(context.getString(message))
    }
}
