/*
 * Shows the driver's list of daily pickups and runs the dialogs around it. The presenter pushes
 * DailyPickupsUiModel values into onUiModel, which switches the loading bar and empty message,
 * fills the adapter, and keeps the connectivity and open-pickup flags that the sync menu item
 * reads later. Each dialog is shown with this fragment as its target and a request code, and its
 * answer comes back through onDialogResult. That method either dispatches an event to the
 * presenter or opens the next dialog. Signature dialogs chain required, pad, then either confirm
 * or not-filled; a removed database and certificate leads to an error dialog that ends the
 * process.
 */
package cz.callario.driver.ui.main.dailypickups

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.instance
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding2.view.clicks
import cz.callario.driver.R
import cz.callario.driver.model.localization.Localizator
import cz.callario.driver.model.net.model.NetworkState
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.signatures.system.view.SignatureDialog
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.BaseModelFragment
import cz.callario.driver.ui.dialog.SimpleConfirmationDialog
import cz.callario.driver.ui.dialog.SimpleErrorDialog
import cz.callario.driver.ui.dialog.SimpleInformationDialog
import cz.callario.driver.ui.main.dailypickup.DailyPickupActivity
import cz.callario.driver.ui.main.dailypickups.newpickup.NewDailyPickupActivity
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch
import org.telnebex.presenter.PresenterFactory
import java.util.Locale

/**
 * Receives every dialog answer through DialogResultListener, so each request code below must stay
 * distinct for the routing in onDialogResult to work: 1000 and 1001 here, 2001 to 2004 for
 * signatures.
 */
class DailyPickupsFragment: BaseModelFragment<DailyPickupsUiModel, DailyPickupsPresenter>(),
    BaseDialogFragment.DialogResultListener {


    /**
     * Copied from uiModel.isDailyPickupOpen in onUiModel and false until the first model arrives;
     * the sync menu item reads it to decide whether to ask for confirmation first.
     */
    private var isOpenDailyPickup = false

    /**
     * Tags let a shown dialog be found again in its fragment manager; the request codes below pick
     * the branch in onDialogResult.
     */
    private val MANUAL_SYNC_CONFIRMATION_DIALOG_TAG = "manual_sync_confirmation"
    private val NO_INTERNET_CONNECTION_DIALOG_TAG = "no_internet_connection"
    private val MANUAL_SYNC_CONFIRMATION_DIALOG_REQUEST = 1000
    private val DB_AND_CERT_IS_DELETED_DIALOG_REQUEST = 1001

    /**
     * Set in onUiModel: a null network state counts as disconnected, and before the first model it
     * stays false, so sync shows the no-connection error.
     */
    private var isConnected: Boolean = false

    companion object {
        private const val TAG_DB_AND_CERT_DELETED = "db_and_cert_deleted_dialog_tag"

        private const val SIGNATURE_REQUIRED_DIALOG_TAG = "signature_required"
        private const val SIGNATURE_CHANGE_DIALOG_TAG = "signature_change"
        private const val SIGNATURE_NOT_FILLED_DIALOG_TAG = "signature_not_filled"
        private const val SIGNATURE_REALLY_SAVE_DIALOG_TAG = "signature_really_save"

        private const val SIGNATURE_REQUIRED_DIALOG_REQUEST = 2001
        private const val SIGNATURE_CHANGE_DIALOG_REQUEST = 2002
        private const val SIGNATURE_NOT_FILLED_DIALOG_REQUEST = 2003
        private const val SIGNATURE_REALLY_SAVE_DIALOG_REQUEST = 2004
    }

    // Is here just because of changing the Language
    private var wasLanguageChanged: Boolean = false

    override val presenterClass: Class<DailyPickupsPresenter> = DailyPickupsPresenter::class.java
    /**
     * The presenter factory is injected lazily by delegation, on first access.
     */
    override val presenterFactory: PresenterFactory<DailyPickupsPresenter> by injector.instance()
    override val layoutResourceId: Int = R.layout.fragment_pickup_list
    override val menuResource: Int = R.menu.fragment_pickup_list
    /**
     * The getter calls requireView, so it is only valid while the fragment has a view.
     */
    override val toolbar: Toolbar
        get() = requireView().findViewById(R.id.vToolbar)

    override fun onPresenterConnected() {
        super.onPresenterConnected()

        // With no fragment manager the subscription below is never made, so the deleted-database
        // dialog cannot appear for this connection.
        val fm = this.fragmentManager ?: return

        // Watches only the dbAndCertificateIsDeleted field. Pending transactions are executed
        // first so a dialog shown earlier is already findable by tag, which lets a false value
        // dismiss it.
        observeViewModelChanges { it.dbAndCertificateIsDeleted }
            .subscribeWithView { deleted ->
                fm.executePendingTransactions()
                if (deleted) {
                    val dialog = SimpleErrorDialog.create(requireContext(), R.string.dialog_message_db_deleted)
                    dialog.setTargetFragment(this, DB_AND_CERT_IS_DELETED_DIALOG_REQUEST)
                    dialog.show(fm, TAG_DB_AND_CERT_DELETED)
                } else {
                    val currentDialog = fm.findFragmentByTag(TAG_DB_AND_CERT_DELETED) as? DialogFragment
                    currentDialog?.dismiss()
                }

            }
    }

    /**
     * Created with the fragment rather than the view, so the same adapter is reattached when the
     * view is rebuilt; onUiModel replaces its rows.
     */
    private val dataAdapter = DailyPickupAdapter()

    @InternalCoroutinesApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.vItemsRecycler)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.vItemsRecycler)
            .addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            )

        requireView().findViewById<RecyclerView>(R.id.vItemsRecycler)
            .adapter = dataAdapter

        // Subscriptions inside disposeWithView are disposed with the view; a row click opens
        // DailyPickupActivity for that row's model key.
        disposeWithView {
            dataAdapter.itemClicks()
                .subscribe {
                    startActivity(DailyPickupActivity.newIntent(requireContext(), it.model.key))
                }
        }

        disposeWithView {
            // Each click of the floating button is mapped to a fresh intent that opens
            // NewDailyPickupActivity.
            requireView().findViewById<FloatingActionButton>(R.id.vNewPickupFab)
                .clicks()
                .map { Intent(context, NewDailyPickupActivity::class.java) }
                .subscribe { startActivity(it) }
        }

        // Needed so the sync item in menuResource reaches onOptionsItemSelected.
        setHasOptionsMenu(true)

        presenter.initSentryWorker()

    }

    /**
     * Walks the running services and compares class names, logging the answer. On Android 8.0 and
     * later getRunningServices reports only this app's own services.
     */
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = activity?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                Log.i ("isServiceRunning?", "true");
                return true
            }
        }
        Log.i ("isServiceRunning?", "false");
        return false
    }

    override fun onResume() {
        super.onResume()

        // Both checks run on every resume; their outcomes come back through the UI model and the
        // deleted-database observer.
        dispatch(CheckDailyPickupOpened())
        dispatch(CheckDbAndCertificateRemoved())
        // Asks again for a signature on each resume while none exists and no signature dialog is
        // already shown; the dialogs are not cancelable, so the driver cannot skip them.
        lifecycleScope.launch {
            // The signature dialogs are shown on parentFragmentManager, so their tags are looked
            // up there; finding any of them means a step of the flow is already on screen.
            val signatureDialogShown = listOf(
                SIGNATURE_REQUIRED_DIALOG_TAG,
                SIGNATURE_CHANGE_DIALOG_TAG,
                SIGNATURE_NOT_FILLED_DIALOG_TAG,
                SIGNATURE_REALLY_SAVE_DIALOG_TAG
            ).any { parentFragmentManager.findFragmentByTag(it) != null }
            if (!presenter.checkIfSignatureExists() && !signatureDialogShown) {
                showSignatureRequiredDialog()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        // Connected with an open pickup asks for confirmation first; connected with none syncs
        // "all" at once; disconnected only shows the no-connection error.
        if (item.itemId == R.id.aSync) {
            if (isConnected) {
                if (isOpenDailyPickup) {
                    val dialog = SimpleConfirmationDialog.create(
                        requireContext(),
                        R.string.dialog_title_warning,
                        R.string.dialog_message_pending_pickup_exists
                    )
                    dialog.setTargetFragment(this, MANUAL_SYNC_CONFIRMATION_DIALOG_REQUEST)
                    dialog.show(parentFragmentManager, MANUAL_SYNC_CONFIRMATION_DIALOG_TAG)
                } else {
                    dispatch(ExecuteManualSyncEvent("all"))
                }
            } else {
                SimpleErrorDialog.create(
                    requireContext(),
                    R.string.error_manual_sync_no_internet_connection
                ).show(parentFragmentManager, NO_INTERNET_CONNECTION_DIALOG_TAG)
            }

        }
        // Always defers to super, so this handler never reports the item as consumed itself.
        return super.onOptionsItemSelected(item)
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        when {
            // Only result 1 starts the reduced "without_pickup_plan" sync; any other answer leaves
            // things unchanged.
            requestCode == MANUAL_SYNC_CONFIRMATION_DIALOG_REQUEST -> when (result) {
                1 -> dispatch(ExecuteManualSyncEvent("without_pickup_plan"))
            }
            // Any answer to the error dialog ends the app: DeleteDatabase is dispatched first,
            // then the task is removed and the process exits.
            requestCode == DB_AND_CERT_IS_DELETED_DIALOG_REQUEST -> {
                dispatch(DeleteDatabase())

                activity?.finishAndRemoveTask()
                System.exit(0)
            }
            else -> when (requestCode) {
                // Any answer to the "signature not found" notice opens the signature pad.
                SIGNATURE_REQUIRED_DIALOG_REQUEST -> {
                    showSignaturePadDialog()
                }
                // RESULT_OK hands the drawn bitmap bytes to the save confirmation; any other
                // result, such as an empty pad, leads to the not-filled notice.
                SIGNATURE_CHANGE_DIALOG_REQUEST -> {
                    when (result) {
                        Activity.RESULT_OK -> {
                            showSignatureReallySaveDialog(extras?.getByteArray(SignatureDialog.KEY_BITMAP))
                        }
                        else -> {
                            showSignatureNotFilledDialog()
                        }
                    }
                }
                // Any answer to the not-filled notice closes the task and exits the process, so
                // the app cannot be used without a signature.
                SIGNATURE_NOT_FILLED_DIALOG_REQUEST -> {
                    activity?.finishAndRemoveTask()
                    System.exit(0)
                }
                // Result 1 saves the bytes that were passed along in the confirmation's extras;
                // any other answer reopens the pad to draw again.
                SIGNATURE_REALLY_SAVE_DIALOG_REQUEST -> when (result) {
                    1 -> {

                        // With no bytes in extras nothing is saved and no toast appears; the
                        // signature is sent only after a successful save, but the toast reports
                        // either outcome.
                        lifecycleScope.launch {
                            extras?.getByteArray(SignatureDialog.KEY_BITMAP)?.also {
                                val saved = presenter.saveSignature(it)
                                if (saved) {
                                    presenter.sendDriverSignature()
                                }
                                Toast
                                    .makeText(
                                        requireContext(),
                                        if (saved) R.string.signature_driver_save_success else R.string.signature_driver_save_fail,
                                        Toast.LENGTH_LONG
                                    )
                                    .show()
                            }
                        }

                    }
                    else -> {
                        showSignaturePadDialog()
                    }
                }
            }
        }
    }

    override fun setupActionBar(actionBar: ActionBar) {
        super.setupActionBar(actionBar)
        // The title is shown by the vToolbarTitle view instead, set in onUiModel.
        actionBar.setDisplayShowTitleEnabled(false)
    }

    /**
     * Runs for each model the presenter emits and redraws the whole screen from it.
     */
    override fun onUiModel(uiModel: DailyPickupsUiModel) {
        isConnected = (uiModel.networkState != null && uiModel.networkState != NetworkState.DISCONNECTED)
        // While loading, only the progress bar changes; the list and empty message keep their
        // previous state.
        if (uiModel.loadingData) {
            requireView().findViewById<ContentLoadingProgressBar>(R.id.vContentLoadingProgress).show()
        } else {
            requireView().findViewById<ContentLoadingProgressBar>(R.id.vContentLoadingProgress).hide()
            val dailyPickups = uiModel.dailyPickups
            // A null or empty list shows the empty message and clears the adapter's old rows.
            if (dailyPickups.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.vNoContentMessage).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.vNoContentMessage).visibility = View.GONE
            }
            dataAdapter.updateData(dailyPickups)
        }
        // Texts are set again on every model so they pick up a locale that changeLanguage
        // switched.
        requireView().findViewById<TextView>(R.id.vToolbarTitle).text =
            getString(R.string.fragment_dailypickups_title)
        requireView().findViewById<TextView>(R.id.vNoContentMessage).text =
            getString(R.string.fragment_dailypickups_no_content)
        requireView().findViewById<TextView>(R.id.vUserName).text =
            getString(R.string.activity_main_user_name, uiModel.name ?: "")

        isOpenDailyPickup = uiModel.isDailyPickupOpen

        // With a null country the language stays as it is.
        uiModel.country?.also(::changeLanguage)
    }

    /**
     * Runs at most once per fragment instance: the flag is set before the lookup, so a country
     * with no known language is not tried again.
     */
    private fun changeLanguage(country: String) {
        // TODO: Implement better way of changing language
        if (!wasLanguageChanged) {
            wasLanguageChanged = true
            Localizator.getLanguageByCountry(country)?.also {
                val locale = Locale(it)
                Locale.setDefault(locale)
                val config = Configuration()
                config.setLocale(locale)
                // Only this fragment's resources and the default Locale are updated; strings read
                // afterwards, such as the toolbar title and empty-list message set in onUiModel and
                // the menu inflated again, use the new locale.
                resources.updateConfiguration(config, resources.displayMetrics)
                // Makes the activity build the options menu again so its titles use the new
                // locale.
                requireActivity().invalidateOptionsMenu()
            }
        }
    }

    /**
     * Not cancelable, so the driver must press OK, which onDialogResult turns into opening the
     * signature pad.
     */
    private fun showSignatureRequiredDialog() {
        val dialog = SimpleInformationDialog.create(
            requireContext(),
            R.string.dialog_signature_driver_not_found_title,
            R.string.dialog_signature_driver_not_found_message,
            R.string.dialog_button_ok
        )
        dialog.setTargetFragment(this, SIGNATURE_REQUIRED_DIALOG_REQUEST)
        dialog.isCancelable = false
        dialog.show(parentFragmentManager, SIGNATURE_REQUIRED_DIALOG_TAG)
    }

    private fun showSignaturePadDialog() {
        // Not cancelable; its result carries the drawn bitmap under SignatureDialog.KEY_BITMAP.
        val dialog = SignatureDialog.create(SignatureType.DRIVER)
        dialog.setTargetFragment(this, SIGNATURE_CHANGE_DIALOG_REQUEST)
        dialog.isCancelable = false
        dialog.show(parentFragmentManager, SIGNATURE_CHANGE_DIALOG_TAG)
    }

    /**
     * The bytes, possibly null, ride in the dialog's extra data so they return in onDialogResult's
     * extras when the driver confirms.
     */
    private fun showSignatureReallySaveDialog(signature: ByteArray?) {
        val additionalData = Bundle().apply {
            putByteArray(SignatureDialog.KEY_BITMAP, signature)
        }
        val dialog = SimpleConfirmationDialog.create(
            requireContext(),
            R.string.dialog_signature_driver_really_save_title,
            R.string.dialog_signature_driver_really_save_message,
            R.string.dialog_button_yes,
            R.string.dialog_button_no,
            additionalData
        )
        dialog.setTargetFragment(this, SIGNATURE_REALLY_SAVE_DIALOG_REQUEST)
        dialog.isCancelable = false
        dialog.show(parentFragmentManager, SIGNATURE_REALLY_SAVE_DIALOG_TAG)
    }

    private fun showSignatureNotFilledDialog() {
        // Not cancelable; whatever the answer, onDialogResult then shuts the app down.
        val dialog = SimpleInformationDialog.create(
            requireContext(),
            R.string.dialog_signature_driver_not_filled_title,
            R.string.dialog_signature_driver_not_filled_message,
            R.string.dialog_button_ok
        )
        dialog.setTargetFragment(this, SIGNATURE_NOT_FILLED_DIALOG_REQUEST)
        dialog.isCancelable = false
        dialog.show(parentFragmentManager, SIGNATURE_NOT_FILLED_DIALOG_TAG)
    }
}
