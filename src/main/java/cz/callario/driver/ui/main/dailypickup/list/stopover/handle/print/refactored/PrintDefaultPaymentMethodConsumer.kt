/*
 * Shows or dismisses the default payment method confirmation dialog as a boolean stream emits. The
 * shown dialog carries the view model's selected payment method id in its extras. It targets the
 * fragment with request code 1000 and cannot be cancelled, so the user must choose a button.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cz.callario.driver.R
import cz.callario.driver.ui.dialog.SimpleConfirmationDialog

import io.reactivex.functions.Consumer

class PrintDefaultPaymentMethodConsumer(
        private val fragmentManager: FragmentManager,
        private val tag: String,
        private val fragment: PrintFragment) : Consumer<Boolean> {

    override fun accept(show: Boolean) {
        fragmentManager.executePendingTransactions()

        if (show) {
            // Falls back to -1 when the view model or its selected id is null, so the extra is
            // always present.
            val paymentMethodId = fragment.viewModel?.selectedPaymentMethodId ?: -1
            val dialog = SimpleConfirmationDialog.create(fragment.requireContext(), R.string.dialog_title_default_payment_method, R.string.dialog_message_default_payment_method,
                    extras = Bundle().apply { putInt("selected_payment_method_id_key", paymentMethodId) })
            dialog.setTargetFragment(fragment, 1000)
            dialog.isCancelable = false
            dialog.show(fragmentManager, tag)
        } else {
            val dialog = fragmentManager.findFragmentByTag(tag) as? DialogFragment
            dialog?.dismiss()
        }
    }
}
