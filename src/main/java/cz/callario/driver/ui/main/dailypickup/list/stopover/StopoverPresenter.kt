/*
 * Presents a single stopover. While the view is started, it observes the stopover stored under
 * stopoverKey and turns each emitted result into an UpdateStopover action. reduceState copies that
 * action into the StopoverUiModel. A StopoverDeleteRequested action deletes the stopover under the
 * same key.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.model.logic.stopover.isChangesAllowed
import cz.callario.driver.model.logic.stopover.isDeleteAllowed
import cz.callario.driver.model.printing.PrinterManager
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import org.telnebex.ext.flatMapTransformer
import org.telnebex.ext.viewStartedTransformer
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action

class StopoverPresenter : BaseSessionPresenter<StopoverUiModel>() {

    private val stopovers: Stopovers by instance()
    private val printerManager: PrinterManager by instance()

    /**
     * Both transformers read this key when they run, not when the presenter is built, so it must
     * be assigned before the view starts or a delete is requested; otherwise -1 is used.
     */
    var stopoverKey = -1L

    override val initialState = StopoverUiModel()

    private val stopoverObserver = viewStartedTransformer<Action> { _, _ ->
        stopovers.observeSingle(stopoverKey).map { result ->
            val stopover = result.validResult()
            // Fields taken from the stopover stay null when no valid stopover is available.
            // isLoading, isDeleted and isDelivered are always set, and isDelivered is false when
            // there is no delivery.
            UpdateStopover(
                    isLoading = result.inProgress,
                    isChangesAllowed = stopover?.isChangesAllowed(),
                    isDeleteAllowed = stopover?.isDeleteAllowed(),
                    name = stopover?.premise?.name,
                    address = stopover?.premise?.fullAddress,
                    latitude = stopover?.premise?.locationLatitude,
                    longitude = stopover?.premise?.locationLongitude,
                    phoneNumbers = stopover?.premise?.phoneNumbers,
                    premiseKey = stopover?.premise?.key,
                    // a finished query without a loaded, valid result means the stopover is gone
                    isDeleted = !result.inProgress && (result.result?.isLoaded != true || result.result?.isValid != true),
                    isDelivered = stopover?.delivery?.state == "HANDLED")
        }
    }

    /**
     * Each request deletes whatever stopoverKey holds at that moment. The state changes only
     * through what the observer emits afterwards.
     */
    private val deleteStopover = flatMapTransformer<StopoverDeleteRequested> { _, _, _ ->
        stopovers.delete(stopoverKey)
                .toObservable()
    }

    override fun reduceState(previousState: StopoverUiModel, action: Action): StopoverUiModel {
        // Null permissions fall back to false, so changes and deletion stay disabled while nothing
        // is loaded. Any other action leaves the state unchanged.
        return when (action) {
            is UpdateStopover -> previousState.copy(
                    isProgressShown = action.isLoading,
                    isDeleted = action.isDeleted,
                    isChangesAllowed = action.isChangesAllowed ?: false,
                    isDeleteAllowed = action.isDeleteAllowed ?: false,
                    name = action.name,
                    address = action.address,
                    longitude = action.longitude,
                    latitude = action.latitude,
                    phoneNumbers = action.phoneNumbers,
                    premiseKey = action.premiseKey,
                    isDelivered = action.isDelivered)
            else -> previousState
        }
    }

    /**
     * Because this is a getter, each read builds a new array holding the same two transformer
     * instances.
     */
    override val transformers: Array<StateStoreTransformer<Action, Action>>
        get() = arrayOf(
                stopoverObserver,
                deleteStopover
        )

    class Factory : PresenterFactory<StopoverPresenter>() {
        override fun newInstance() = StopoverPresenter()
    }
}
