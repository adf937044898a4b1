/*
 * Login screen that turns view events (certificate pick, password edits, login via button or
 * keyboard Go) into messages dispatched to the presenter, and redraws itself from each
 * LoginUiModel it gets back. Rendering sets field visibility and button state, shows or dismisses
 * a progress dialog, shows errors and starts runtime permission requests. Permission results and
 * the return from the app settings screen both feed back as PermissionsChangedEvent, and dialog
 * answers arrive through onDialogResult. The dbAndCertIsDeleted flag is also observed separately
 * once the presenter connects, to show or dismiss a tagged error dialog.
 */
package cz.callario.driver.ui.main.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.DialogFragment

import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.editorActions
import com.jakewharton.rxbinding2.widget.textChanges
import com.nononsenseapps.filepicker.FilePickerActivity
import com.nononsenseapps.filepicker.Utils

import cz.callario.driver.R
import cz.callario.driver.applicationContext
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.BaseModelFragment
import cz.callario.driver.ui.dialog.SimpleConfirmationDialog
import cz.callario.driver.ui.dialog.SimpleErrorDialog
import cz.callario.driver.ui.dialog.SimpleProgressDialog
import cz.callario.driver.util.context.startActivityForResult
import cz.callario.driver.util.view.hideKeyboard
import cz.callario.driver.util.view.openKeyboard
import cz.callario.driver.util.view.gone

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_login.*

import org.telnebex.presenter.PresenterFactory

import timber.log.Timber

class LoginFragment : BaseModelFragment<LoginUiModel, LoginPresenter>(), BaseDialogFragment.DialogResultListener {

    // Set while a permission request is running so it is not issued again
    private var pendingPermissionRequest = false

    /**
     * Shares the value 1000 with ERROR_DIALOG_REQUEST_CODE, but the two arrive through different
     * callbacks (onActivityResult versus onDialogResult), so they are checked apart.
     */
    @Suppress("PrivatePropertyName")
    internal val REQUEST_FILE_PICKER = 1000
    /**
     * Tags let dialogs be found again for dismissal or to avoid duplicates; the progress dialog
     * lives in childFragmentManager, the others in the parent manager.
     */
    private val PROGRESS_DIALOG_TAG = "progress_dialog"
    private val ERROR_DIALOG_TAG = "error_dialog"
    private val DB_AND_CERT_DELETED_TAG = "db_and_cert_deleted_dialog"
    private val ERROR_DIALOG_REQUEST_CODE = 1000
    private val PERMISSIONS_REQUEST_CODE = 5000
    private val SETTINGS_PERMISSIONS_REQUEST_CODE = 5001
    private val PERMISSIONS_CHANGED_REQUEST_CODE = 5002

    override val presenterClass: Class<LoginPresenter> = LoginPresenter::class.java
    override val presenterFactory: PresenterFactory<LoginPresenter> by injector.instance()
    override val layoutResourceId = R.layout.fragment_login

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vVersionInfo.text = "5.0.39"
        // Picker is set to single selection, no directory creation, mode 0, starting at the
        // external storage root; the chosen file comes back in onActivityResult under
        // REQUEST_FILE_PICKER.
        disposeWithView { vChooseCertButton.clicks()
            .map { Intent(context, FilePickerActivity::class.java).apply { putExtra("android.intent.extra.ALLOW_MULTIPLE", false) }.apply { putExtra("nononsense.intent.ALLOW_CREATE_DIR", false) }.apply { putExtra("nononsense.intent.MODE", 0) }.apply { putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().path) } }
            .doOnNext { hideKeyboard() }
            .subscribe(startActivityForResult(REQUEST_FILE_PICKER)) }
        // Each change sends the whole current password text, and RxBinding's textChanges also
        // emits the current text on subscribe, so the presenter gets a starting value.
        disposeWithView { vPassword.textChanges()
            .map { LoginPasswordChanged(it.toString()) }
            .subscribe(dispatch()) }
        // Login button taps and the Go action on the password field produce the same
        // LoginRequestedEvent; other IME actions are filtered out.
        disposeWithView {
            Observable.merge(
                vLoginButton.clicks(),
                vPassword.editorActions().filter { it == EditorInfo.IME_ACTION_GO }
            )
                .doOnNext { hideKeyboard() }
                .map { LoginRequestedEvent }
                .subscribe(dispatch())
        }
    }

    override fun onPresenterConnected() {
        super.onPresenterConnected()
        // With no fragmentManager the flag is not observed here at all; executePendingTransactions
        // lets findFragmentByTag see a dialog whose show() has not yet been committed.
        fragmentManager?.let { fragmentManager ->
            subscribeWithView(observeViewModelChanges { it.dbAndCertIsDeleted }) { b ->
                fragmentManager.executePendingTransactions()
                if (b) {
                    val dialog = SimpleErrorDialog.create(requireContext(), R.string.dialog_message_db_deleted)
                    dialog.show(fragmentManager, DB_AND_CERT_DELETED_TAG)
                } else {
                    val dialog = fragmentManager.findFragmentByTag(DB_AND_CERT_DELETED_TAG) as? DialogFragment
                    dialog?.dismiss()
                }
            }
        }
    }

    override fun onUiModel(uiModel: LoginUiModel) {
        vUserName.text = uiModel.username
        vChooseCertButton.text = uiModel.certFile ?: getString(R.string.fragment_login_choose_certificate)
        // Exactly one of the two containers is visible: when a certificate is required the
        // username row hides and the certificate row shows.
        vUserNameContainer.gone = uiModel.isCertFileRequired
        vUserCertContainer.gone = !uiModel.isCertFileRequired
        if (uiModel.isCertFileRequired) {
            vPassword.requestFocus()
        }

        childFragmentManager.also {
            // Flushes pending commits so a progress dialog shown for an earlier model is found and
            // not shown twice.
            it.executePendingTransactions()
            val dialogFragment = it.findFragmentByTag(PROGRESS_DIALOG_TAG) as DialogFragment?
            if (uiModel.isLoginInProgress) {
                if (dialogFragment == null) {
                    SimpleProgressDialog().show(it, PROGRESS_DIALOG_TAG)
                }
            } else {
                dialogFragment?.dismiss()
            }
        }

        // A null list and an empty list both mean nothing is missing.
        val hasMissingPermissions = uiModel.missingPermissions != null && uiModel.missingPermissions.isNotEmpty()
        // Enabled only if all three hold, e.g. valid input, no login running and an empty
        // permission list.
        vLoginButton.isEnabled = (uiModel.isInputValid && !uiModel.isLoginInProgress && !hasMissingPermissions)
        vLoginButton.text = if (!hasMissingPermissions) {
            getString(R.string.fragment_login_login_button)
        } else {
            getString(R.string.fragment_login_login_button_no_permissions)
        }

        // The error dialog targets this fragment, so closing it comes back through onDialogResult
        // as ErrorDialogDismissed.
        uiModel.error?.let {
            handleError(it)
        }

        uiModel.missingPermissions?.let { permissions ->
            if (hasMissingPermissions) {
                // Stops repeated models with the same missing permissions from stacking requests;
                // onRequestPermissionsResult clears the flag.
                if (!pendingPermissionRequest) {
                    requestPermissions(permissions, PERMISSIONS_REQUEST_CODE)
                    hideKeyboard()
                    pendingPermissionRequest = true
                }
            }
        }

        // Runs last so it overrides the enabled states set above.
        if (uiModel.dbAndCertIsDeleted) {
            vChooseCertButton.isEnabled = false
            vPassword.isEnabled = false
            vLoginButton.isEnabled = false
        }
    }

    override fun onStart() {
        super.onStart()
        // Repeated on every start, so returning from the picker or settings puts focus back on the
        // password.
        vPassword.requestFocus()
        context?.let { it.openKeyboard() }
    }

    private fun handleError(error: Throwable) {
        Timber.e(error)
        SimpleErrorDialog.create(requireContext(), R.string.fragment_login_error_login_failed)
            .apply { setTargetFragment(this@LoginFragment, ERROR_DIALOG_REQUEST_CODE) }
            .show(parentFragmentManager, ERROR_DIALOG_TAG)
    }

    /**
     * A cancelled pick, null data or empty selection is ignored; only the first selected URI is
     * turned into a file path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FILE_PICKER && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val clipData = Utils.getSelectedFilesFromResult(data)
                if (clipData.isNotEmpty()) {
                    val uri = clipData[0]
                    val file = Utils.getFileForUri(uri)
                    val filePath = file.absolutePath
                    val msg = CertFilePicked(filePath)
                    dispatch(msg)
                }
            }
        } else if (requestCode == PERMISSIONS_CHANGED_REQUEST_CODE) {
            dispatch(PermissionsChangedEvent)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val perm = Pair(permissions, grantResults)
        // Background location is judged first; if it was not in the request it counts as granted.
        val locationAlwaysPermIndex = perm.first.indexOfFirst { it == Manifest.permission.ACCESS_BACKGROUND_LOCATION }
        val locationAlwaysPermIsGranted = if (locationAlwaysPermIndex != -1) perm.second[locationAlwaysPermIndex] == PackageManager.PERMISSION_GRANTED else true
        // This covers every grant, background included, but the else-if is only reached once
        // background location is granted. Example: [fine, background] with [granted, denied] gives
        // the location dialog; [fine] with [denied] gives the other dialog. Empty arrays count as
        // all granted, so the event is dispatched.
        val otherPermsWithoutBackgroundAreGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (!locationAlwaysPermIsGranted) {
            showLocationPermissionRequiredDialog()
        } else if (!otherPermsWithoutBackgroundAreGranted) {
            showOtherPermissionsRequiredDialog()
        } else {
            dispatch(PermissionsChangedEvent)
        }

        // Cleared whatever the outcome so a later model can request again.
        pendingPermissionRequest = false
    }

    override fun onDialogResult(requestCode: Int, resultCode: Int, extras: Bundle?) {
        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            dispatch(ErrorDialogDismissed)
        } else if (requestCode == SETTINGS_PERMISSIONS_REQUEST_CODE && resultCode == 1) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", applicationContext().packageName, null)
            intent.data = uri
            startActivityForResult(intent, PERMISSIONS_CHANGED_REQUEST_CODE)
        }
    }

    /**
     * This dialog and showOtherPermissionsRequiredDialog share the request code and tag, so both
     * lead to the same settings path and differ only in message.
     */
    private fun showLocationPermissionRequiredDialog() {
        SimpleConfirmationDialog.create(requireContext(), R.string.dialog_message_error, R.string.location_permission_required,
            R.string.dialog_button_yes, R.string.dialog_action_no)
            .apply { setTargetFragment(this@LoginFragment, SETTINGS_PERMISSIONS_REQUEST_CODE) }
            .show(parentFragmentManager, "settings_permissions_dialog_tag")
    }

    private fun showOtherPermissionsRequiredDialog() {
        SimpleConfirmationDialog.create(requireContext(), R.string.dialog_message_error, R.string.permissions_required,
            R.string.dialog_button_yes, R.string.dialog_action_no)
            .apply { setTargetFragment(this@LoginFragment, SETTINGS_PERMISSIONS_REQUEST_CODE) }
            .show(parentFragmentManager, "settings_permissions_dialog_tag")
    }
}
