/*
 * Handles each SubmitPendingSyncs action according to the presenter's network state. When not
 * disconnected it chains an update of ten-minute-old delivery syncs, a sync triggered as
 * event_start_daily_pickup, one triggered as daily_pickups, and finally an EmptyAction; when
 * disconnected it emits only UpdateShowDialogSubmitPendSyncFailed(true).
 */
package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.model.net.model.NetworkState
import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class SubmitPendingSyncsTransformer(private val presenter: DailyPickupPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {
        val events = stream.ofType(SubmitPendingSyncs::class.java)
        // The store state has to match the expected state type
        if (store.currentState !is Any) {
            throw IllegalStateException("Invalid StateStore type cast")
        }
        return events.flatMap<Action> {
            Timber.i("submitPendingSyncs")

            // Any network state but DISCONNECTED takes the sync path.
            if (presenter.currentState.networkState != NetworkState.DISCONNECTED) {
                val updateOldSyncs = presenter.pendingSync.updateTenMinutesOldDeliverySync()
                val sync = presenter.sync
                // These warnings are logged while the chain is assembled, before any step of it
                // runs, so they do not report progress.
                presenter.logWarning("Close daily pickup - trying submit event start daily pickup...")
                val submitEventStart = updateOldSyncs.andThen(sync.triggerSyncRx("event_start_daily_pickup"))
                val submitDailyPickups = presenter.sync.triggerSyncRx("daily_pickups")
                presenter.logWarning("Close daily pickup - trying submit daily pickups...")
                // andThen starts each step only after the previous one completes; an error
                // anywhere ends the chain before EmptyAction is emitted.
                val submitAll = submitEventStart.andThen(submitDailyPickups)
                val finish = Observable.just(EmptyAction())
                presenter.logWarning("Close daily pickup - finishing")
                submitAll.andThen(finish)
            } else {
                presenter.logWarning("Submit pending sync unsuccessful - device is disconnected")
                Observable.just(UpdateShowDialogSubmitPendSyncFailed(true))
            }
        }
    }
}
