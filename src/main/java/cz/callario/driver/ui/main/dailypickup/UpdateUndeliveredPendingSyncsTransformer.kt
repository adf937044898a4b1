package cz.callario.driver.ui.main.dailypickup

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

/**
 * Decides whether the daily pickup can be closed, once a pending sync has been triggered.
 */
class UpdateUndeliveredPendingSyncsTransformer(private val presenter: DailyPickupPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {
        val events = stream.ofType(UpdateUndeliveredPendingSyncs::class.java)
        // The store state has to match the expected state type
        if (store.currentState !is Any) {
            throw IllegalStateException("Invalid StateStore type cast")
        }
        return events.flatMap<Action> {
            Timber.i("checkIfCanCloseDailyPickup")

            // Until a pending sync has been triggered, undelivered-sync updates are ignored.
            if (presenter.currentState.pendingSyncTriggered) {
                // With no undelivered syncs left, the pickup is closed, once: the reset comes first, so
                // the update the close's own commit brings closes nothing again.
                if (it.undeliveredPendingSyncs.isEmpty()) {
                    presenter.dailyPickups.closeDailyPickup(presenter.dailyPickupKey).map(CheckIfCanCloseDailyPickupMapper)
                        .startWith(UpdateShowDialogSubmitPendSyncFailed(false))
                }
                else {
                    // Syncs are still undelivered, so the dialog shows only when syncing is known
                    // to have stopped on a failure (the close cleared the one kept before); a null
                    // syncState counts as not stopped.
                    if (presenter.currentState.syncState?.run { !isSyncing && throwable != null } == true) {
                        Observable.just(UpdateShowDialogSubmitPendSyncFailed(true))
                    } else {
                        Observable.just(EmptyAction())
                    }
                }
            } else {
                Observable.just(EmptyAction())
            }

        }
    }
}
