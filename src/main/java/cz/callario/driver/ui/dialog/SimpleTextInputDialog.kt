/*
 * Prompts for free text. create resolves the title, message and button label into the arguments;
 * onCreateDialog puts the message and an EditText into an inflated layout. The single button
 * dismisses with RESULT_POSITIVE and a new Bundle holding the typed text under EXTRA_REASON, which
 * receivers read from the extras in onDialogResult.
 */
package cz.callario.driver.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment

/**
 * Asks for a text; the button gives result 1 with the text under [EXTRA_REASON].
 */
class SimpleTextInputDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_text_input, null)
        content.findViewById<TextView>(R.id.vMessage).text = arguments?.getString(ARG_MESSAGE)
        // The field is captured here but read only in the click handler, so the text sent is
        // whatever the field holds at the press; an empty field gives an empty string, never null.
        val input = content.findViewById<EditText>(R.id.vInput)
        return AlertDialog.Builder(context)
                .setTitle(arguments?.getString(ARG_TITLE))
                .setView(content)
                .setPositiveButton(arguments?.getString(ARG_BUTTON)) { _, _ ->
                    dismissWithResult(RESULT_POSITIVE, Bundle().apply { putString(EXTRA_REASON, input.text.toString()) })
                }
                .create()
    }

    companion object {
        /**
         * Public so result receivers can read the typed text; the argument keys stay private.
         */
        const val EXTRA_REASON = "reason"
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_BUTTON = "button"

        fun create(context: Context, @StringRes title: Int, @StringRes message: Int, @StringRes button: Int): SimpleTextInputDialog {
            return SimpleTextInputDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, context.getString(title))
                    putString(ARG_MESSAGE, context.getString(message))
                    putString(ARG_BUTTON, context.getString(button))
                }
            }
        }
    }
}
