/*
 * Turns each CheckSubmitDelivery action into zero or more follow-up actions by reading the
 * presenter's current state, taking its afterUpdateSubmitDelivery value and passing it through
 * SubmitCheckFilter and then SubmitCheckToActions.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class CheckSubmitDeliveryTransformer(private val presenter: PrintPresenter) :
    (Observable<Action>, StateStore<*>) -> Observable<Action> {
    override fun invoke(
        stream: Observable<Action>,
        store: StateStore<*>
    ): Observable<Action> {
        val events = stream.ofType(CheckSubmitDelivery::class.java)
        // This runs once when the transformer is invoked, not once per event, so a store with a
        // null current state makes the wiring throw IllegalStateException.
        store.currentState ?: throw IllegalStateException("Invalid StateStore type cast")
        return events
            .flatMap {
                Timber.i("onCheckSubmitDelivery")
                val state = presenter.currentState
                // If SubmitCheckFilter rejects the value, this event produces no action.
                Observable.just(state.afterUpdateSubmitDelivery)
                    .filter(SubmitCheckFilter)
                    .flatMap(SubmitCheckToActions)
            }
    }
}
