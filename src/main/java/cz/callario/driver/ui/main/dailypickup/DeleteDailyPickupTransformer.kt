/*
 * Turns each DeleteDailyPickup action into the actions that deleting the presenter's daily pickup
 * yields. The pickups store and key are read from the presenter per event, and results go through
 * DeleteNotInProgressFilter before DeleteToSetDeletedMapper makes them actions.
 */
package cz.callario.driver.ui.main.dailypickup

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class DeleteDailyPickupTransformer(private val presenter: DailyPickupPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {
        val events = stream.ofType(DeleteDailyPickup::class.java)
        // The store state has to match the expected state type
        if (store.currentState !is Any) {
            throw IllegalStateException("Invalid StateStore type cast")
        }
        // flatMap lets deletes overlap rather than cancel one another.
        return events.flatMap<Action> {
            Timber.i("deleteDailyPickup")

            presenter.dailyPickups.deleteDailyPickup(presenter.dailyPickupKey)
                    .filter(DeleteNotInProgressFilter)
                    .map(DeleteToSetDeletedMapper)
        }
    }
}
