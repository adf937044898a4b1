/*
 * Handles UpdateInDeliveries by saving the presenter's current delivery and then emitting
 * CompleteHandle, which continues toward the receipt increment.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

internal class UpdateDeliveriesFlatMapper(
        private val allEvents: Observable<Action>,
        private val store: StateStore<*>,
        val transformer: UpdateDeliveriesTransformer) : Function<UpdateInDeliveries, ObservableSource<out Action>> {

    override fun apply(action: UpdateInDeliveries): Observable<out Action> {
        Timber.i("updateInDeliveries")

        // The current delivery may be null here. CompleteHandle is emitted only after
        // updateDelivery completes.
        return transformer.presenter.deliveries
                .updateDelivery(transformer.presenter.currentState.delivery)
                .andThen(Observable.just(CompleteHandle()))
    }
}
