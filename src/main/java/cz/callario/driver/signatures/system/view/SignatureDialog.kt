/*
 * Hosts a SignaturePadView inside a plain AlertDialog fragment and turns its confirm or close
 * action into a dialog result. The create factory stores the signature type, contacts and
 * prefilled name on the new instance, and onCreateDialog hands them to the view. Once the dialog
 * is shown, a confirm listener packs the image bytes, the name, the new-contact flag and the
 * caller's arguments into the RESULT_OK bundle.
 */
package cz.callario.driver.signatures.system.view

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import cz.callario.driver.R
import cz.callario.driver.core.utils.BitmapUtils
import cz.callario.driver.datamodel.persisted.remote.PremiseContactSigner
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.ui.base.common.BaseDialogFragment

class SignatureDialog : BaseDialogFragment() {

    /**
     * Bundle keys under which the confirmed result is returned to the caller.
     */
    companion object {
        const val KEY_BITMAP = "key_bitmap"
        const val KEY_SIGNATORY_NAME = "key_signatory_name"
        const val KEY_IS_NEW_CONTACT = "key_is_new_contact"

        fun create(
                signatureType: SignatureType,
                arguments: Bundle? = null,
                contacts: List<PremiseContactSigner>? = null,
                prefilledName: String? = null
        ): SignatureDialog {
            val dialog = SignatureDialog()
            dialog.signatureType = signatureType
            dialog.arguments = arguments
            // A null list leaves the field null, which makes the view hide its contact picker. An
            // empty list still shows the picker, with only the new-contact entry.
            contacts?.let { dialog.contacts = contacts.toMutableList() }
            dialog.prefilledName = prefilledName
            return dialog
        }
    }

    private var signatureType: SignatureType? = null
    private var contacts: List<PremiseContactSigner>? = null
    private var prefilledName: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = SignaturePadView(context).apply {
            signatureType?.let { setSignatureType(it) }
            createAdapter(contacts)
            prefilledName?.let { prefillName(it) }
        }
        // The dialog gets no buttons of its own; its result comes from the pad view's close and
        // confirm buttons.
        return AlertDialog.Builder(context)
                .setTitle(R.string.dialog_signature_title)
                .setView(view)
                .create()
                .apply {
                    // The listener is installed only when the dialog is shown. Until then the
                    // view's close and confirm buttons find a null listener and do nothing.
                    setOnShowListener {
                        view.apply {
                            onConfirmListener = object : SignaturePadView.OnConfirmListener {
                                override fun onConfirm(signatureImage: Bitmap, signatoryName: String, isNewContact: Boolean) {
                                    val byteArr = BitmapUtils.convertToByteArray(signatureImage)
                                    val bundle = Bundle().apply {
                                        putByteArray(KEY_BITMAP, byteArr)
                                        putString(KEY_SIGNATORY_NAME, signatoryName)
                                        putBoolean(KEY_IS_NEW_CONTACT, isNewContact)
                                        // Here arguments is the fragment's own bundle from create.
                                        // It is merged last, so its entries win over the three
                                        // result keys on a clash.
                                        arguments?.let { putAll(it) }
                                    }
                                    dismissWithResult(Activity.RESULT_OK, bundle)
                                }

                                override fun onClose() {
                                    dismissWithResult(Activity.RESULT_CANCELED)
                                }
                            }
                        }
                    }
                }
    }
}
