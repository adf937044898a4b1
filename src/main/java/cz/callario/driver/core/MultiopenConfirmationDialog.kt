/*
 * Shows a yes/no confirmation dialog whose buttons report a result only once the dialog has been
 * opened a required number of times. The companion create functions put the title, an optional
 * message, the button labels, an optional limit and any caller extras into the fragment arguments,
 * and onCreateDialog reads them back to build an AlertDialog. Each two-argument show adds one to
 * the open counter, while the three-argument show can set the counter directly. When the counter
 * has reached the limit, a click dismisses with 1 or -1 and passes the whole arguments bundle as
 * extras.
 */
package cz.callario.driver.core

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment

/**
 *   Use if you want set dialog to multi show mode with callbacks
 */
class MultiopenConfirmationDialog : BaseDialogFragment() {


    /**
     * Read from the arguments in onCreateDialog and stays 0 when the key is absent, which lets
     * every click deliver a result.
     */
    private var maxShowsCount = 0
    /**
     * Kept on this fragment instance, so it grows only when the same instance is shown again.
     */
    private var currentCountOfShows = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alert = AlertDialog.Builder(context).run {
            setTitle(arguments?.getString(ARG_TITLE))
            // AlertDialog closes on any button click, so below the limit the dialog closes without
            // a result. With a limit of 3, the first two opens give no result and the third gives
            // 1 or -1.
            setPositiveButton(arguments?.getString(ARG_BUTTON_YES)) { _, _ ->
                if(canDissmisWithResult())
                dismissWithResult(1, arguments)
            }
            setNegativeButton(arguments?.getString(ARG_BUTTON_NO)) { _, _ ->
                if(canDissmisWithResult())
                dismissWithResult(-1, arguments)
            }
            if (arguments?.containsKey(ARG_MESSAGE) == true) {
                setMessage(arguments?.getString(ARG_MESSAGE))
            }
            // Reading the limit here works because it is only compared when a button is clicked,
            // after the dialog exists.
            if(arguments?.containsKey(ARG_MAX_SHOWS_COUNT)==true){
                maxShowsCount = arguments?.getInt(ARG_MAX_SHOWS_COUNT) ?: 0
            }
            create()
        }
        return alert
    }

    /**
     * super.show only queues the fragment transaction. A non-null currentShow overwrites the
     * counter, and null leaves it unchanged.
     */
    fun show(manager: FragmentManager, tag: String?, currentShow: Int?) {
        super.show(manager, tag)
        currentShow?.let {
            currentCountOfShows = it
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        show(manager, tag, null)
        // The increment comes after the delegate call, which passes null, so each plain show
        // counts exactly once.
        currentCountOfShows++
    }

    /**
     * The inherited deliveredResult flag is cleared before delegating, so super.dismissWithResult
     * sees it as false on every call, including later opens of the same instance.
     */
    override fun dismissWithResult(result: Int, extras: Bundle?) {
        deliveredResult = false
        super.dismissWithResult(result, extras)
    }

    /**
     * True once the opens so far reach the limit: 2 >= 3 is false, 3 >= 3 is true.
     */
    private fun canDissmisWithResult(): Boolean {
        return currentCountOfShows>=maxShowsCount
    }

    companion object {

        const val DEFAULT_MAX_OPENS = 1
        const val DEFAULT_FORCE_SCANNER_MAX_OPENS = 3
        const val ARG_TITLE = "title"
        const val ARG_MESSAGE = "message"
        const val ARG_BUTTON_YES = "button_yes"
        const val ARG_BUTTON_NO = "button_no"
        const val ARG_MAX_SHOWS_COUNT = "max_shows_count"

        fun create(title: String, message: String? = null, buttonYes: String, buttonNo: String, bundle: Bundle? = null, maxShowsCount:Int? = null): MultiopenConfirmationDialog {

            return MultiopenConfirmationDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    message?.let {
                        putString(ARG_MESSAGE, it)
                    }
                    putString(ARG_BUTTON_YES, buttonYes)
                    putString(ARG_BUTTON_NO, buttonNo)
                    maxShowsCount?.let {
                        putInt(ARG_MAX_SHOWS_COUNT,it)
                    }
                    // Merged last, so extra keys that share a name with an ARG_ constant replace
                    // the values put above. All of these keys come back as the result extras.
                    bundle?.let {
                        putAll(it)
                    }
                }
            }
        }

        /**
         * Resolves the string resources with the given context and delegates; the buttons default
         * to the yes and cancel strings.
         */
        fun create(context: Context, @StringRes title: Int, @StringRes message: Int? = null, @StringRes buttonYes: Int = R.string.dialog_action_yes, @StringRes buttonNo: Int = R.string.dialog_action_cancel, bundle: Bundle? = null, maxShowsCount: Int? = null): MultiopenConfirmationDialog {
            return create(context.getString(title), message?.let { context.getString(it) }, context.getString(buttonYes), context.getString(buttonNo), bundle,maxShowsCount)
        }
    }

}
