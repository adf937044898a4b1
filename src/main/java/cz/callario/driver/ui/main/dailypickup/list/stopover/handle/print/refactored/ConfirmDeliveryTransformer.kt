/*
 * Filters OnConfirmDelivery actions out of the full event stream and flat-maps each one through
 * ConfirmDeliveryFlatMapper, passing itself so the mapper reaches the presenter. The store check
 * runs once when invoke is called, not once per event.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class ConfirmDeliveryTransformer(val presenter: PrintPresenter) : ActionTransformer<PrintStopoverState> {

    override fun invoke(
        allEvents: Observable<Action>,
        store: StateStore<*>
    ): Observable<Action> {
        val events = allEvents.ofType(OnConfirmDelivery::class.java)
        // A store without a current state is rejected
        if (store.currentState !is Any) throw IllegalStateException("Invalid StateStore type cast")
        return events.flatMap(
            ConfirmDeliveryFlatMapper(
                allEvents, store, this
            )
        )
    }
}
