/*
 * Turns each UpdatePaidDebt action into a stream of actions built from the delivery session. Every
 * value the session emits is mapped through PaidDebtNumberToAction.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.util.android.log

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

typealias UpdatePaidDebtTransformer = (Observable<Action>, StateStore<*>) -> Observable<Action>

internal class UpdatePaidDebtTransformerImpl(
        private val presenter: PrintPresenter
): UpdatePaidDebtTransformer {

    override fun invoke(actions: Observable<Action>, store: StateStore<*>): Observable<Action> {
        // A store without a current state is rejected
        store.currentState as? Any
                ?: throw IllegalStateException("Invalid StateStore type cast")
        return actions
                .ofType(UpdatePaidDebt::class.java)
                .flatMap { action: UpdatePaidDebt ->
                    log("observePaidDebtNumber")
                    // Under flatMap the session observation stays subscribed, so later session
                    // changes emit more actions. Repeated UpdatePaidDebt actions add further
                    // parallel subscriptions.
                    return@flatMap presenter.deliverySession.observe()
                            .map(PaidDebtNumberToAction)
                }
    }
}
