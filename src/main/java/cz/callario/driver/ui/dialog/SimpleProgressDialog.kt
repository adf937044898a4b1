package cz.callario.driver.ui.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import cz.callario.driver.ui.base.common.BaseDialogFragment

/**
 * Indeterminate progress that the user cannot cancel; its owner dismisses it.
 */
class SimpleProgressDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment and the dialog are both made non-cancelable, so neither back nor a touch
        // outside closes it.
        isCancelable = false
        return ProgressDialog(context).apply {
            isIndeterminate = true
            setCancelable(false)
        }
    }
}
