/*
 * Saves the debt number of each UpdatePaidDebtNumber action onto the delivery through the
 * presenter's delivery session. Once the write completes, it emits an EmptyAction, so each update
 * yields exactly one action downstream.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.util.android.log

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

typealias UpdatePaidDebtNumberRemoteTransformer = (Observable<Action>, StateStore<*>) -> Observable<Action>

internal class UpdatePaidDebtNumberSecondTransformerImpl(
        private val presenter: PrintPresenter
): UpdatePaidDebtNumberRemoteTransformer {

    override fun invoke(actions: Observable<Action>, store: StateStore<*>): Observable<Action> {
        // A store without a current state is rejected
        store.currentState as? Any
                ?: throw IllegalStateException("Invalid StateStore type cast")
        return actions
                .ofType(UpdatePaidDebtNumber::class.java)
                .flatMap { action: UpdatePaidDebtNumber ->
                    log("observeUpdatePaidDebtNumber")


                    // andThen subscribes to Observable.just only after updateDelivery completes.
                    // If the update fails, the error propagates and no EmptyAction is emitted.
                    presenter.deliverySession
                            .updateDelivery(DeliveryExpenseCashUpdate(action))
                            .andThen(Observable.just(EmptyAction()))
                }

    }
}
