/*
 * Picks OnCancelDelivery events out of the action stream and replaces each with the dialog action
 * built by CancelDeliveryMapper, so the output holds only those mapped actions.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

/**
 * Reacts only to OnCancelDelivery; other actions are ignored. Each event is mapped independently
 * through flatMap.
 */
class CancelDeliveryTransformer : Function2<Observable<Action>, StateStore<Any>, Observable<Action>> {
    /**
     * One mapper instance serves every event of this stream.
     */
    override fun invoke(allEvents: Observable<Action>, store: StateStore<Any>): Observable<Action> {
        return allEvents.ofType(OnCancelDelivery::class.java)
            .flatMap(CancelDeliveryMapper(allEvents, store, this))
    }
}
