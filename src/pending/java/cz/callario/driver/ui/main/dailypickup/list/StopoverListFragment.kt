package cz.callario.driver.ui.main.dailypickup.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.logger.domain.usecase.LogStopoverClickUseCase
import cz.callario.driver.ui.main.dailypickup.child.DailyPickupChildFragment
import cz.callario.driver.ui.main.dailypickup.list.stopover.StopoverActivity
import cz.callario.driver.ui.pickpremise.PickPremiseActivity
import cz.callario.driver.util.view.gone

import kotlinx.android.synthetic.main.fragment_stopover_list.*
import kotlinx.coroutines.runBlocking

import org.telnebex.presenter.PresenterFactory

/**
 * Fragment displaying user interface with list of stopovers
 */
internal class StopoverListFragment : DailyPickupChildFragment<StopoverListUiModel, StopoverListPresenter>() {

    companion object {
        /**
         * Fragments must be created through this so the daily pickup key survives recreation in
         * the arguments bundle.
         */
        fun create(dailyPickupKey: Long) = StopoverListFragment().apply {
            arguments = Bundle().apply {
                putLong(DAILY_PICKUP_KEY, dailyPickupKey)
            }
        }
    }

    override val presenterClass = StopoverListPresenter::class.java
    override val presenterFactory: PresenterFactory<StopoverListPresenter> by instance()

    private val logStopoverClickUseCase: LogStopoverClickUseCase by instance()
    private val REQUEST_PICK_PREMISE = 1000
    override val layoutResourceId: Int = R.layout.fragment_stopover_list

    internal val stopoversAdapter = StopoversAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vRecycler.layoutManager = LinearLayoutManager(context)
        vRecycler.adapter = stopoversAdapter
        disposeWithView {
            stopoversAdapter.itemClicks().subscribe {
                // Runs before opening the stopover and blocks the main thread until the log call
                // returns.
                logClickOnStopoverToSentry(it.model.model.premise?.name)
                startActivity(StopoverActivity.newIntent(requireContext(), it.model.model.key, dailyPickupKey))
            }
        }

        vAddPickupFab.setOnClickListener {
            // The request code lets onActivityResult tell the premise picker result apart from
            // other results.
            thenStartActivityForResult(
                PickPremiseActivity.newIntent(requireContext(), dailyPickupKey),
                REQUEST_PICK_PREMISE
            )
        }
    }

    override fun onUiModel(uiModel: StopoverListUiModel) {
        if (uiModel.isLoadingData) {
            // The list is still updated below while loading, so stale or partial stopovers stay
            // visible under the progress indicator.
            vRecyclerProgress.show()

        } else {
            vRecyclerProgress.hide()
        }
        stopoversAdapter.updateData(uiModel.stopovers)
        vAddPickupFab.gone = !uiModel.isAddButtonShown
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker or a result without data is ignored, so no premise is added.
        if (requestCode == REQUEST_PICK_PREMISE && resultCode == Activity.RESULT_OK && data != null) {
            // Yields -1 when the picker returned no premise key, and that value is still
            // dispatched.
            val premiseKey = data.getLongExtra(PickPremiseActivity.EXTRA_PREMISE_KEY, -1)
            dispatch(OnNewPremisePicked(premiseKey))
        }
    }

    /**
     * Logs a click on a stopover with the given premise name, blocking until the use case finishes.
     */
    @NewArchImplemetation
    internal fun logClickOnStopoverToSentry(premiseName: String?) = runBlocking {
        logStopoverClickUseCase(LogStopoverClickUseCase.Params(premiseName))
    }
}
