/*
 * The daily pickup key from the intent goes to the presenter. The list is fed by ui models, and
 * the search field dispatches SearchQueryChanged on each text change. Tapping a row dispatches
 * PremiseSync, and a progress dialog shows while the sync runs. A failure swaps the progress
 * dialog for an error dialog, whose result dispatches CloseTimeoutDialog. A closed model returns
 * RESULT_OK with the model's premiseId and finishes.
 */
package cz.callario.driver.ui.pickpremise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.widget.textChanges
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.BaseModelActivity
import cz.callario.driver.ui.dialog.ProgressDialogFragment
import cz.callario.driver.ui.dialog.SimpleErrorDialog
import cz.callario.driver.ui.util.updateDialogVisibility
import cz.callario.driver.util.view.gone
import org.telnebex.presenter.PresenterFactory

/**
 * Picks a premise to add as a new stopover of a daily pickup: premises searched by name and sorted
 * by distance; the picked one is refreshed from the server when online, then returned in
 * [EXTRA_PREMISE_KEY].
 */
class PickPremiseActivity : BaseModelActivity<PickPremiseUiModel, PickPremisePresenter>(),
        BaseDialogFragment.DialogResultListener {

    companion object {
        const val EXTRA_PREMISE_KEY = "premise_key"
        const val EXTRA_DAILY_PICKUP_KEY = "daily_pickup_key"
        private const val TAG_SYNC_PROGRESS = "premise_sync_progress"
        private const val TAG_SYNC_ERROR = "premise_sync_error"
        private const val REQUEST_SYNC_ERROR = 1001

        fun newIntent(context: Context, dailyPickupKey: Long): Intent =
                Intent(context, PickPremiseActivity::class.java).putExtra(EXTRA_DAILY_PICKUP_KEY, dailyPickupKey)
    }

    override val presenterClass = PickPremisePresenter::class.java
    override val presenterFactory: PresenterFactory<PickPremisePresenter> by instance()

    override val layoutResourceId: Int = R.layout.activity_pick_premise
    override val toolbar: Toolbar? get() = findViewById(R.id.vToolbar)

    private val premisesAdapter = PremiseWithLocationAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_pick_premise_title)
        // A missing extra gives -1.
        presenter.targetDailyPickupKey = intent.getLongExtra(EXTRA_DAILY_PICKUP_KEY, -1L)

        findViewById<RecyclerView>(R.id.vPremisesRecycler).apply {
            layoutManager = LinearLayoutManager(this@PickPremiseActivity)
            adapter = premisesAdapter
        }
        disposeWithView {
            premisesAdapter.itemClicks().subscribe {
                val premise = it.model.model
                // A premise without a serverId is sent as -1, together with its local key.
                dispatch(PremiseSync(premise.serverId ?: -1L, premise.key))
            }
        }
        disposeWithView {
            // textChanges also emits the current text on subscription, so the initial query is
            // dispatched at once.
            findViewById<EditText>(R.id.vSearchField).textChanges()
                    .subscribe { dispatch(SearchQueryChanged(it.toString())) }
        }
    }

    override fun onUiModel(uiModel: PickPremiseUiModel) {
        if (uiModel.isClosed) {
            // The premise id travels back to the caller under EXTRA_PREMISE_KEY.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_PREMISE_KEY, uiModel.premiseId))
            finish()
            return
        }
        // The progress view hides once loaded. The empty view shows only when loading is done and
        // the list is null or empty.
        findViewById<View>(R.id.vPremisesProgress).gone = uiModel.isLoaded
        findViewById<View>(R.id.vPremisesEmpty).gone = !uiModel.isLoaded || !uiModel.premises.isNullOrEmpty()
        premisesAdapter.updateData(uiModel.premises)

        // A failure counts only while the progress flag is still set. In that case the progress
        // dialog hides and the error dialog shows, so at most one of the two is visible.
        val syncFailed = uiModel.showSyncProgress && uiModel.syncState?.throwable != null
        supportFragmentManager.updateDialogVisibility(TAG_SYNC_PROGRESS, uiModel.showSyncProgress && !syncFailed) {
            ProgressDialogFragment.create(this, R.string.empty_string, R.string.activity_pick_premise_syncing)
        }
        supportFragmentManager.updateDialogVisibility(TAG_SYNC_ERROR, syncFailed) {
            SimpleErrorDialog.create(this, R.string.activity_pick_premise_sync_failed).apply { withRequestCode(REQUEST_SYNC_ERROR) }
        }
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        // Any result of the error dialog dispatches CloseTimeoutDialog; other request codes are
        // ignored.
        if (requestCode == REQUEST_SYNC_ERROR) dispatch(CloseTimeoutDialog())
    }
}
