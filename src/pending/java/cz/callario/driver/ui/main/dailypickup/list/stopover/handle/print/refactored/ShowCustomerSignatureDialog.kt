/*
 * Builds a SignatureDialog of the CUSTOMER_PACKAGES type, supplies it with the premise's contact
 * signers and the presenter's prefilled name, and makes the print fragment the target that
 * receives its result.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import android.os.Bundle
import android.view.View

import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.signatures.system.view.SignatureDialog

/**
 * Click handler which opens the dialog for drawing the customer packages signature
 */

internal class ShowCustomerSignatureDialog(private val printFragment: PrintFragment) : (View) -> Unit {

    override fun invoke(view: View) {

        val data = Bundle()
        data.putSerializable("signature_type_key", SignatureType.CUSTOMER_PACKAGES)

        // This is null when the fragment has no view model or premise yet, and the null is passed
        // to the dialog unchanged.
        val contactSignerList = printFragment.viewModel?.premise?.contactSignerList

        val signatureDialog = SignatureDialog.create(data, contactSignerList, printFragment.presenter.getPrefilledName())
        // Request code 1006 lets the print fragment tell this dialog's result apart from the other
        // results it receives.
        signatureDialog.setTargetFragment(printFragment, 1006)
        signatureDialog.show(printFragment.fragmentManager, "signature_customer_dialog_tag")
    }
}
