/*
 * Reacts to each UpdateSyncState action by watching the current premise's customer; once sync has
 * stopped and a customer sync was triggered, each non-null result is stored on the premise and
 * emitted as UpdatePremiseCustomer. Without a customer id it emits one EmptyAction instead.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class UpdateSyncStateTransformer(val presenter: PrintPresenter) : Transformer<Action> {
    override fun invoke(actions: Observable<Action>, state: StateStore<*>) =
            actions.ofType(UpdateSyncState::class.java).flatMap { action ->
                Timber.i("onSyncStateUpdated")
                presenter.currentState.premise?.customerId?.let {
                    presenter.customers.observeSingle(presenter.currentState.premise?.customerId
                            ?: -1).filter {
                        !action.syncState.isSyncing && presenter.currentState.syncCustomerTriggered && it.result != null
                    }.map {
                        // The premise in currentState is changed in place, besides being reported
                        // through the emitted action.
                        presenter.currentState.premise?.customer = it.result
                        UpdatePremiseCustomer(it.result)
                    }
                } ?: Observable.just(EmptyAction())

            }
}
