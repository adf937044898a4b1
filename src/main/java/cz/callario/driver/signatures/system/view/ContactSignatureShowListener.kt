/*
 * Wires a SignaturePadView's confirm and close callbacks to a SignatureDialog once the dialog is
 * shown. A confirmed signature dismisses the dialog with RESULT_OK and a bundle carrying the
 * compressed image, the signatory name and the new-contact flag. Closing dismisses it with
 * RESULT_CANCELED.
 */
package cz.callario.driver.signatures.system.view

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import cz.callario.driver.core.utils.BitmapUtils

/**
 * Show listener that reports the signature image, signatory name and whether the signatory is a new contact.
 */
private class ContactSignatureShowListener(private val dialog: SignatureDialog, private val view: SignaturePadView) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        view.apply {
            onConfirmListener = object : SignaturePadView.OnConfirmListener {
                override fun onConfirm(signatureImage: Bitmap, signatoryName: String, isNewContact: kotlin.Boolean) {
                    val byteArr = BitmapUtils.convertToByteArray(signatureImage)
                    val bundle = Bundle().apply {
                        putByteArray(SignatureDialog.KEY_BITMAP, byteArr)
                        putString(SignatureDialog.KEY_SIGNATORY_NAME, signatoryName)
                        putBoolean(SignatureDialog.KEY_IS_NEW_CONTACT, isNewContact)
                        // Copied last, so any caller argument stored under one of the three result
                        // keys replaces the value just put.
                        dialog.arguments?.let { putAll(it) }
                    }
                    dialog.dismissWithResult(Activity.RESULT_OK, bundle)
                }

                override fun onClose() {
                    // Cancelling sends no bundle, so the caller's arguments are not echoed back.
                    dialog.dismissWithResult(Activity.RESULT_CANCELED)
                }
            }
        }
    }


}
