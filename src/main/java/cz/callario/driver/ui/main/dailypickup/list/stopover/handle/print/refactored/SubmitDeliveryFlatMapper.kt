/*
 * Handles SubmitDelivery by recording a pending sync that marks the current stopover's delivery as
 * handled. After that it emits UpdateInDeliveries, the action UpdateDeliveriesTransformer filters
 * for.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.PendingSync
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class SubmitDeliveryFlatMapper(
        private val allEvents: Observable<Action>,
        private val store: StateStore<*>,
        val transformer: SubmitDeliveryTransformer) : Function<SubmitDelivery, ObservableSource<out Action>> {

    override fun apply(action: SubmitDelivery): Observable<out Action> {
        Timber.i("submitDelivery")

        return with(transformer.presenter) {
            // A missing stopover or key becomes the string "null" as the sync key.
            // UpdateInDeliveries follows only once the pending sync completes.
            pendingSync.newPendingSyncOf(PendingSync.RESOURCE_DELIVERY, currentState.stopover?.key.toString(), PendingSync.EXTRA_DELIVERY_HANDLED)
                    .andThen(Observable.just(UpdateInDeliveries()))
        }
    }
}
