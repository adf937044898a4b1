/*
 * Loads the stored driver's note for one stopover when the view starts, saves a submitted note,
 * then tells the view to close. The two streams built in onCreateStreams emit actions that
 * stateReducer folds into DriverNoteUiModel. stopoverKey must be set before the view starts or a
 * note is sent, because both streams read it when an event arrives.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.drivernote

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.model.data.db.PendingSynchronizations
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.model.features.amplitude.AmplitudeManager
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import cz.callario.driver.util.utcMillis
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped
import org.telnebex.view.model.UiEvent

class DriverNotePresenter : BaseSessionPresenter<DriverNoteUiModel>() {

    private val stopovers: Stopovers by injector.instance()
    private val pendingSynchronizations: PendingSynchronizations by injector.instance()
    private val amplitudeManager: AmplitudeManager by injector.instance()

    /**
     * Stays -1 until set from outside.
     */
    var stopoverKey = -1L

    override val initialState: DriverNoteUiModel = DriverNoteUiModel()

    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> =
            arrayOf(shared.compose(stopoverObserver), shared.compose(sendDriverNote))

    override fun stateReducer(previousState: DriverNoteUiModel, action: Action): DriverNoteUiModel = when (action) {
        is UpdateNoteFromStopover -> previousState.copy(driversNote = action.driverNote)
        is Dismiss -> previousState.copy(isDismissed = true)
        else -> previousState
    }

    private val stopoverObserver = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(ViewStarted::class.java).flatMap {
            // Waits for the first result not marked in progress and emits its note once; a missing
            // delivery gives a null note, and ViewStopped ends the stream early.
            stopovers.observeSingle(stopoverKey)
                    .filter { !it.inProgress }
                    .take(1)
                    .map { UpdateNoteFromStopover(it.result?.delivery?.driversNote) }
                    .takeUntil(events.ofType(ViewStopped::class.java))
        }
    }

    /**
     * With switchMap, sending a newer note drops any save still running.
     */
    private val sendDriverNote =
        ObservableTransformer<UiEvent, Action> { events ->
            events.ofType(SendDriversNote::class.java).switchMap { (driversNote) ->

                // Tracking AmplitudeManager event
                amplitudeManager.logStringEvent(
                    "Driver click submit note",
                    "Driver note",
                    driversNote)

                // Writes the note with a new timestamp, queues a delivery-note sync for this
                // stopover, and emits Dismiss only after both complete; an error in either step
                // means no Dismiss.
                stopovers.update(stopoverKey) {
                    it.delivery?.driversNote = driversNote
                    it.delivery?.timestamp = utcMillis()
                }.andThen(pendingSynchronizations.newPendingSyncOf(PendingSync.RESOURCE_DELIVERY, stopoverKey.toString(), PendingSync.EXTRA_DELIVERY_NOTE)).andThen(Observable.just(Dismiss()))
            }
        }

    /**
     * New presenters start with stopoverKey at -1.
     */
    class Factory : PresenterFactory<DriverNotePresenter>() {
        override fun newInstance() = DriverNotePresenter()
    }
}
