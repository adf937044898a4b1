/*
 * Shows one daily pickup, identified by a Long key passed in the launching Intent. onCreate hands
 * the key to the presenter and wires up the pager, the tabs and the submit button. Each
 * DailyPickupUiModel then reaches onUiModel, which finishes the screen on deletion or else
 * refreshes the toolbar texts, the sync and network labels, the undelivered count, the tab counts
 * and the submit-failed dialog, and then rebuilds the menu. onPrepareOptionsMenu picks the visible
 * actions from lastState. Menu choices, the submit button and the dialog result are turned into
 * dispatched actions.
 */
package cz.callario.driver.ui.main.dailypickup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.model.net.model.NetworkState
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.BaseModelActivity
import cz.callario.driver.ui.dialog.SimpleErrorDialog
import cz.callario.driver.ui.main.dailypickup.agreeddeals.AgreedDealsDialog
import org.telnebex.presenter.PresenterFactory

/**
 * One daily pickup: its route, area, date and state in the toolbar, the sync card, and start,
 * close, delete and agreed deals in the menu, and the tabs of DailyPickupPagerAdapter.
 */
class DailyPickupActivity : BaseModelActivity<DailyPickupUiModel, DailyPickupPresenter>(),
    BaseDialogFragment.DialogResultListener {

    companion object {
        private const val EXTRA_DAILY_PICKUP_KEY = "daily_pickup_key"
        private const val SUBMIT_FAILED_DIALOG_TAG = "submit_pending_syncs_failed"
        private const val SUBMIT_FAILED_DIALOG_REQUEST = 3001
        private const val AGREED_DEALS_DIALOG_TAG = "agreed_deals"

        /**
         * The key is put under EXTRA_DAILY_PICKUP_KEY, the extra that dailyPickupKey reads back.
         */
        fun newIntent(context: Context, dailyPickupKey: Long): Intent =
            Intent(context, DailyPickupActivity::class.java).putExtra(EXTRA_DAILY_PICKUP_KEY, dailyPickupKey)
    }

    override val presenterClass: Class<DailyPickupPresenter> = DailyPickupPresenter::class.java
    override val presenterFactory: PresenterFactory<DailyPickupPresenter> by injector.instance()
    override val layoutResourceId: Int = R.layout.activity_daily_pickup
    override val menuResource: Int = R.menu.activity_daily_pickup
    override val toolbar: Toolbar
        get() = findViewById(R.id.vToolbar)

    /**
     * Read from the intent on each access; without the extra it is -1, and that value is then
     * passed unchanged to the presenter, the pager adapter, the delete action and the agreed deals
     * dialog.
     */
    private val dailyPickupKey: Long
        get() = intent.getLongExtra(EXTRA_DAILY_PICKUP_KEY, -1L)

    /**
     * Built on first use in onCreate, when the activity already has its intent and fragment
     * manager.
     */
    private val pagerAdapter by lazy { DailyPickupPagerAdapter(dailyPickupKey, supportFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter reads the key when the view starts.
        presenter.dailyPickupKey = dailyPickupKey
        // Set before the adapter is attached to the pager below.
        pagerAdapter.listOnlyMode = false

        val pager = findViewById<ViewPager>(R.id.vPager)
        pager.adapter = pagerAdapter
        // setupWithViewPager takes the tabs from the adapter and follows its data changes, so the
        // tab titles refresh after notifyDataSetChanged.
        findViewById<TabLayout>(R.id.vTabs).setupWithViewPager(pager)

        findViewById<Button>(R.id.vSubmitButton).setOnClickListener { dispatch(SubmitPendingSyncs()) }
    }

    override fun onUiModel(uiModel: DailyPickupUiModel) {
        // A deleted pickup closes the screen at once and skips every other update.
        if (uiModel.isDeleted) {
            finish()
            return
        }

        supportActionBar?.title = uiModel.routeName
        // A null area or date becomes an empty string and an unknown state an empty label, so the
        // format always gets three strings.
        supportActionBar?.subtitle = getString(
            R.string.activity_daily_pickup_subtitle,
            uiModel.routeArea.orEmpty(),
            uiModel.date.orEmpty(),
            stateText(uiModel.pickupState)
        )

        findViewById<TextView>(R.id.vSyncState).setText(
            when {
                uiModel.syncState?.isSyncing == true -> R.string.activity_daily_pickup_sync_syncing
                uiModel.syncState?.throwable != null -> R.string.activity_daily_pickup_sync_failed
                else -> R.string.activity_daily_pickup_sync_idle
            }
        )
        // A missing network state counts as offline, the same as DISCONNECTED; every other value
        // shows online.
        findViewById<TextView>(R.id.vNetworkState).setText(
            if (uiModel.networkState == null || uiModel.networkState == NetworkState.DISCONNECTED)
                R.string.activity_daily_pickup_network_offline
            else R.string.activity_daily_pickup_network_online
        )
        findViewById<TextView>(R.id.vUndeliveredSyncs).text =
            getString(R.string.activity_daily_pickup_undelivered, uiModel.undeliveredPendingSyncs.size)
        // Submit is enabled only when at least one pending sync is undelivered; with none, the
        // label shows 0 and the button is disabled.
        findViewById<Button>(R.id.vSubmitButton).isEnabled = uiModel.undeliveredPendingSyncs.isNotEmpty()

        pagerAdapter.updateStopoversCount(uiModel.completedStopoversCount, uiModel.totalStopoversCount)
        // Tells the pager and the tabs to pick up the new stopover counts.
        pagerAdapter.notifyDataSetChanged()

        updateSubmitFailedDialog(uiModel.showDialogSubmitPendSyncFailed)
        // The menu depends on the pickup state, so it is rebuilt on each model;
        // onPrepareOptionsMenu then reads lastState.
        invalidateOptionsMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Before any state exists, pickupState is null and createdInApp is not true, so start,
        // close and delete all stay hidden.
        val state = lastState
        val pickupState = state?.pickupState
        menu.findItem(R.id.aStartPickup)?.isVisible =
            pickupState == DailyPickup.STATE_NEW && state.isAnyDailyPickupActive == false
        menu.findItem(R.id.aClosePickup)?.isVisible = pickupState == DailyPickup.STATE_IN_PROGRESS
        // Delete is offered for pickups created in the app in any state except in progress.
        menu.findItem(R.id.aDeletePickup)?.isVisible =
            state?.createdInApp == true && pickupState != DailyPickup.STATE_IN_PROGRESS
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled item falls through to return true; only unknown ids reach the base class.
        when (item.itemId) {
            R.id.aStartPickup -> dispatch(DailyPickupOpenRequested())
            R.id.aClosePickup -> dispatch(DailyPickupClosureRequested())
            R.id.aDeletePickup -> dispatch(DailyPickupDeleted(dailyPickupKey))
            R.id.aAgreedDeals -> AgreedDealsDialog.create(dailyPickupKey).show(supportFragmentManager, AGREED_DEALS_DIALOG_TAG)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        // Any result of the submit-failed dialog, OK or cancel, dispatches
        // HideSubmitPendSyncFailDialog; other request codes are ignored.
        if (requestCode == SUBMIT_FAILED_DIALOG_REQUEST) dispatch(HideSubmitPendSyncFailDialog())
    }

    /**
     * Keeps the dialog in step with the flag: it is shown when the flag is set and none is
     * present, the present one is dismissed when the flag is cleared, and otherwise nothing
     * changes, so repeated models do not stack dialogs.
     */
    private fun updateSubmitFailedDialog(shown: Boolean) {
        // A dialog shown by the model just before is found by its tag only once its show ran.
        supportFragmentManager.executePendingTransactions()
        val current = supportFragmentManager.findFragmentByTag(SUBMIT_FAILED_DIALOG_TAG) as? DialogFragment
        if (shown && current == null) {
            SimpleErrorDialog.create(this, R.string.activity_daily_pickup_submit_failed).apply {
                withRequestCode(SUBMIT_FAILED_DIALOG_REQUEST)
            }.show(supportFragmentManager, SUBMIT_FAILED_DIALOG_TAG)
        } else if (!shown && current != null) {
            // dismissAllowingStateLoss lets the dismissal go through even after the activity state
            // has been saved, where a plain dismiss would throw.
            current.dismissAllowingStateLoss()
        }
    }

    /**
     * Maps the three known states to their labels; null or any other value gives an empty string
     * for the subtitle.
     */
    private fun stateText(pickupState: String?): String = when (pickupState) {
        DailyPickup.STATE_NEW -> getString(R.string.pickup_state_new)
        DailyPickup.STATE_IN_PROGRESS -> getString(R.string.pickup_state_in_progress)
        DailyPickup.STATE_CLOSED -> getString(R.string.pickup_state_closed)
        else -> ""
    }
}
