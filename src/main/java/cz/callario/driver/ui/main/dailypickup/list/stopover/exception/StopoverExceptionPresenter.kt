/*
 * Four streams share the UI event flow: one loads the stored values on each view start, two copy
 * the chosen reason and note into the state, and one saves. The reducer folds their actions into
 * the UI model, and the save reads that current state when it runs, so the reason and note shown
 * are exactly what gets written. The save steps run strictly in sequence: update the stopover,
 * queue the sync, then emit Dismiss.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.exception

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.model.data.db.PendingSynchronizations
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import cz.callario.driver.util.utcMillis
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped
import org.telnebex.view.model.UiEvent

/**
 * Presenter for the stopover exception sheet: it loads the stopover's current exception and note
 * and, on confirm, marks the delivery skipped with the chosen reason, queues a delivery sync and
 * dismisses.
 */
class StopoverExceptionPresenter : BaseSessionPresenter<StopoverExceptionUiModel>() {

    private val stopovers: Stopovers by injector.instance()
    private val pendingSynchronizations: PendingSynchronizations by injector.instance()

    /**
     * Must be set before the view starts.
     */
    var stopoverKey = -1L

    override val initialState: StopoverExceptionUiModel = StopoverExceptionUiModel()

    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> =
            arrayOf(shared.compose(stopoverObserver), shared.compose(selectedException),
                    shared.compose(driverNote), shared.compose(setException))

    /**
     * Dismiss only raises a flag for the view; actions of any other type leave the state
     * unchanged.
     */
    override fun stateReducer(previousState: StopoverExceptionUiModel, action: Action): StopoverExceptionUiModel = when (action) {
        is UpdateFromStopover -> previousState.copy(selectedException = action.selectedException, driversNote = action.driversNote)
        is UpdateSelectedException -> previousState.copy(selectedException = action.selectedException)
        is UpdateDriverNote -> previousState.copy(driversNote = action.driverNote)
        is Dismiss -> previousState.copy(isDismissed = true)
        else -> previousState
    }

    private val stopoverObserver = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(ViewStarted::class.java).flatMap {
            // Only the first finished load is used, so each view start yields at most one
            // UpdateFromStopover, and a stop before that cancels it. Because it replaces both
            // fields, edits made before a stop are overwritten by the stored values when the view
            // starts again; a missing delivery sets both to null.
            stopovers.observeSingle(stopoverKey)
                    .filter { !it.inProgress }
                    .take(1)
                    .map { UpdateFromStopover(it.result?.delivery?.exceptionReason, it.result?.delivery?.driversNote) }
                    .takeUntil(events.ofType(ViewStopped::class.java))
        }
    }

    private val selectedException = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(SelectedExceptionChanged::class.java).map { UpdateSelectedException(it.exception) }
    }

    private val driverNote = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(DriverNoteChanged::class.java).map { UpdateDriverNote(it.driverNote) }
    }

    private val setException = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(SetException::class.java)
                .filter { currentState.selectedException != null }
                .switchMap {
                    // The state is captured once, so reason and note come from the same snapshot.
                    val state = currentState
                    // The sync is queued only after the update completes, and Dismiss follows only
                    // after both; an error in either step stops the chain before Dismiss.
                    stopovers.update(stopoverKey) {
                        // Nothing in this block is written when the stopover has no delivery.
                        it.delivery?.state = Delivery.STATE_SKIPPED
                        it.delivery?.exceptionReason = state.selectedException
                        it.delivery?.driversNote = state.driversNote
                        it.delivery?.timestamp = utcMillis()
                    }.andThen(pendingSynchronizations.newPendingSyncOf(PendingSync.RESOURCE_DELIVERY, stopoverKey.toString(), PendingSync.EXTRA_DELIVERY_EXCEPTION))
                            .andThen(Observable.just(Dismiss()))
                }
    }

    /**
     * Each call of newInstance builds a new presenter.
     */
    class Factory : PresenterFactory<StopoverExceptionPresenter>() {
        override fun newInstance() = StopoverExceptionPresenter()
    }
}
