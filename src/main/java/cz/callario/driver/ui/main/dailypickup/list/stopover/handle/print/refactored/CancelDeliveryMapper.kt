/*
 * Maps each cancel-delivery event to one action asking for the submit-delivery confirmation dialog
 * with false. CancelDeliveryTransformer creates it with its own event stream and store, and hands
 * it every OnCancelDelivery through flatMap.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class CancelDeliveryMapper(
        private val allEvents: Observable<Action>,
        private val store: StateStore<Any>,
        private val outer: CancelDeliveryTransformer
) : Function<OnCancelDelivery, ObservableSource<out Action>> {

    /**
     * Every cancel event yields ShowDialogConfirmSubmitDelivery(false) exactly once; the event's
     * own contents are never read.
     */
    override fun apply(delivery: OnCancelDelivery): Observable<out Action> {
        return Observable.just(ShowDialogConfirmSubmitDelivery(false))
    }
}
