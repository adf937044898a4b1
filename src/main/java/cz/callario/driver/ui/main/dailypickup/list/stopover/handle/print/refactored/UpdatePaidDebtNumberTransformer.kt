/*
 * Takes UpdatePaidDebtNumber actions and writes each one's debt number into the delivery held by
 * the presenter's delivery session. After each completed write, it emits an EmptyAction as the
 * result.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.util.android.log

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

typealias UpdatePaidDebtNumberTransformer = (Observable<Action>, StateStore<*>) -> Observable<Action>

internal class UpdatePaidDebtNumberTransformerImpl(
        private val presenter: PrintPresenter
): UpdatePaidDebtNumberTransformer {

    override fun invoke(actions: Observable<Action>, store: StateStore<*>): Observable<Action> {
        // A store without a current state is rejected
        store.currentState as? Any
                ?: throw IllegalStateException("Invalid StateStore type cast")
        return actions
                .ofType(UpdatePaidDebtNumber::class.java)
                .flatMap({ action: UpdatePaidDebtNumber ->
                    log("observeUpdatePaidDebtNumber")


                    // The write is a completable step chained by andThen, so EmptyAction appears
                    // only after success. A failed update ends the stream with its error.
                    presenter.deliverySession
                            .updateDelivery(DeliveryExpenseCashUpdate(action))
                            .andThen(Observable.just(EmptyAction()))
                })

    }
}
