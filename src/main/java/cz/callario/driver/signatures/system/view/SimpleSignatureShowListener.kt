/*
 * Sets up the same confirm and close handling as the contact variant when a SignatureDialog is
 * shown. The difference is that the RESULT_OK bundle holds only the compressed image and the
 * signatory name.
 */
package cz.callario.driver.signatures.system.view

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import cz.callario.driver.core.utils.BitmapUtils

/**
 * Show listener that reports the signature image and signatory name, without the new-contact flag.
 */
private class SimpleSignatureShowListener(private val dialog: SignatureDialog, private val view: SignaturePadView) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        view.apply {
            onConfirmListener = object : SignaturePadView.OnConfirmListener {
                // isNewContact is ignored, so KEY_IS_NEW_CONTACT is present only if the dialog's
                // arguments carry it.
                override fun onConfirm(signatureImage: Bitmap, signatoryName: String, isNewContact: kotlin.Boolean) {
                    val byteArr = BitmapUtils.convertToByteArray(signatureImage)
                    val bundle = Bundle().apply {
                        putByteArray(SignatureDialog.KEY_BITMAP, byteArr)
                        putString(SignatureDialog.KEY_SIGNATORY_NAME, signatoryName)
                        // Merged last, so argument entries under the same keys replace the image
                        // and name.
                        dialog.arguments?.let { putAll(it) }
                    }
                    dialog.dismissWithResult(Activity.RESULT_OK, bundle)
                }

                override fun onClose() {
                    dialog.dismissWithResult(Activity.RESULT_CANCELED)
                }
            }
        }
    }


}
