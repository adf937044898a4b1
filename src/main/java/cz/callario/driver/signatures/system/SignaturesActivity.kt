/*
 * Shows the driver's signature image and lets it be replaced or deleted while the view model
 * reports changes as not locked. Both actions call the view model and then showSignature, which
 * rereads the lock flag and reloads the image, so the screen reflects the state after the change.
 * A new signature arrives as a byte array in onDialogResult, read from the extras under the
 * dialog's KEY_BITMAP key.
 */
package cz.callario.driver.signatures.system

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope

import cz.callario.driver.R
import cz.callario.driver.core.ui.base.BaseActivity
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.signatures.system.view.SignatureDialog
import cz.callario.driver.ui.base.common.BaseDialogFragment

import kotlinx.coroutines.launch

/**
 * The driver's stored signature, opened from the app info screen when the remote config allows
 * signatures: shows it, replaces it through [SignatureDialog] (the new one is sent to the server)
 * and deletes it, unless changes are locked.
 */
class SignaturesActivity : BaseActivity<SignaturesViewModel>(), BaseDialogFragment.DialogResultListener {

    companion object {
        private const val SIGNATURE_DIALOG_TAG = "signature_dialog"
    }

    override fun getViewModelClass(): Class<SignaturesViewModel> = SignaturesViewModel::class.java

    override fun getLayoutResourceId(): Int = R.layout.activity_signatures

    override fun initListeners() {
        findViewById<View>(R.id.vSignatureChange).setOnClickListener {
            // The lock is checked on each click as well as through the enabled state set in
            // showSignature; while locked, no dialog is opened.
            if (!viewModel.isChangeSignatureLocked()) {
                SignatureDialog.create(SignatureType.DRIVER).show(supportFragmentManager, SIGNATURE_DIALOG_TAG)
            }
        }
        findViewById<View>(R.id.vSignatureDelete).setOnClickListener {
            if (!viewModel.isChangeSignatureLocked()) {
                // showSignature runs in the same coroutine after deleteSignature returns, so the
                // reload sees the result of the delete; the coroutine is cancelled with the
                // activity's lifecycle.
                lifecycleScope.launch {
                    viewModel.deleteSignature()
                    showSignature()
                }
            }
        }
    }

    override fun initObservers() {
        // The first load of lock state and image; later refreshes come only from the delete and
        // save paths.
        showSignature()
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        val signature = extras?.getByteArray(SignatureDialog.KEY_BITMAP)
        // Only a confirmed result that carries image bytes is saved; a cancel, or a result without
        // the byte array, leaves the shown signature as it was.
        if (result == Activity.RESULT_OK && signature != null) {
            lifecycleScope.launch {
                viewModel.saveSignature(signature)
                showSignature()
            }
        }
    }

    private fun showSignature() {
        // The lock state is applied at once, before the image loads, so the banner and disabled
        // buttons appear even when loading fails.
        val locked = viewModel.isChangeSignatureLocked()
        findViewById<View>(R.id.vSignatureLocked).visibility = if (locked) View.VISIBLE else View.GONE
        findViewById<View>(R.id.vSignatureChange).isEnabled = !locked
        findViewById<View>(R.id.vSignatureDelete).isEnabled = !locked
        lifecycleScope.launch {
            // Any exception from loading counts as no signature: setImageBitmap(null) clears the
            // image and the not-found label is shown.
            val signature = try {
                viewModel.loadSignature()
            } catch (e: Exception) {
                null
            }
            findViewById<ImageView>(R.id.vSignatureImage).setImageBitmap(signature)
            findViewById<View>(R.id.vSignatureNotFound).visibility = if (signature == null) View.VISIBLE else View.GONE
        }
    }
}
