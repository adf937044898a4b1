/*
 * For each StartSyncCustomer action, this asks the presenter's sync service to sync that customer.
 * Once the returned Completable finishes, it emits SyncCustomerCompletable as the only follow-up
 * action.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

import timber.log.Timber

class StartSyncCustomerTransformerFunction(
    private val allEvents: Observable<Action>,
    private val stateStore: StateStore<*>,
    private val transformer: StartSyncCustomerTransformer
) : Function<StartSyncCustomer, ObservableSource<out Action>> {
    /**
     * If the sync Completable errors, andThen never emits SyncCustomerCompletable, and the error
     * passes through toObservable into the transformer's flatMap stream.
     */
    override fun apply(action: StartSyncCustomer): Observable<out Action> {
        Timber.i("syncUserConfiguration")

        // Call the customerTriggerSyncRx method from the presenter and return a new Observable of type Action
        return transformer.presenter.syncService.customerTriggerSyncRx(action.customerId)
            .andThen(SyncCustomerCompletable)
            .toObservable()
    }
}
