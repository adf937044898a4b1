/*
 * Builds a two-button AlertDialog from strings kept in the fragment arguments and reports the
 * choice through dismissWithResult. create puts the title, message, button labels and any caller
 * extras into one arguments Bundle. The dismissWithResult override hands that Bundle back as the
 * result extras when none are given, so a caller can tag the question with its own keys and read
 * them again in its result handler.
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
 * Asks a yes/no question: result 1 for yes, -1 for no, -2 when cancelled. The extras given to
 * create come back with every result.
 */
class SimpleConfirmationDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(context)
                .setTitle(arguments?.getString(ARG_TITLE))
                .setMessage(arguments?.getString(ARG_MESSAGE))
                .setPositiveButton(arguments?.getString(ARG_BUTTON_YES)) { _, _ -> dismissWithResult(RESULT_POSITIVE) }
                .setNegativeButton(arguments?.getString(ARG_BUTTON_NO)) { _, _ -> dismissWithResult(RESULT_NEGATIVE) }
                .create()
    }

    /**
     * When extras are null, the whole arguments Bundle is passed on, so the receiver also gets the
     * title, message and label keys next to its own.
     */
    override fun dismissWithResult(result: Int, extras: Bundle?) {
        super.dismissWithResult(result, extras ?: arguments)
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_BUTTON_YES = "button_yes"
        private const val ARG_BUTTON_NO = "button_no"

        fun create(title: String, message: String, buttonYes: String, buttonNo: String, extras: Bundle? = null): SimpleConfirmationDialog {
            return SimpleConfirmationDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_BUTTON_YES, buttonYes)
                    putString(ARG_BUTTON_NO, buttonNo)
                    // putAll runs after the four labels, so a caller key named title, message,
                    // button_yes or button_no replaces that label.
                    extras?.let { putAll(it) }
                }
            }
        }

        fun create(
                context: Context,
                @StringRes title: Int,
                @StringRes message: Int,
                @StringRes buttonYes: Int = R.string.dialog_action_yes,
                @StringRes buttonNo: Int = R.string.dialog_action_cancel,
                extras: Bundle? = null
        ): SimpleConfirmationDialog {
            // All four resource ids are resolved to strings at creation, so the arguments hold
            // plain text; by default the labels are the yes and cancel strings.
            return create(context.getString(title), context.getString(message), context.getString(buttonYes), context.getString(buttonNo), extras)
        }
    }
}
