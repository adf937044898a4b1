/*
 * Filters the action stream to SubmitDelivery and flat-maps each one through a
 * SubmitDeliveryFlatMapper sharing this presenter.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class SubmitDeliveryTransformer(val presenter: PrintPresenter) : Function2<Observable<Action>, StateStore<*>, Observable<Action>> {

    /**
     * Throws IllegalStateException while building the chain if currentState is null.
     */
    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> =
            stream.ofType(SubmitDelivery::class.java)
            .flatMap(SubmitDeliveryFlatMapper(stream, store.also { if (it.currentState !is Any) throw IllegalStateException("Invalid StateStore type cast") }, this))
}
