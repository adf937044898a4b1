/*
 * Answers each GetDebtNumber action with an UpdatePaidDebtNumber action that holds the debt number
 * to use. The number comes from the presenter's current delivery or, failing that, its premise.
 * The state is read each time the session configuration stream emits, so one request can produce
 * several updates.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.util.android.log

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

typealias GetDebtNumberTransformer = (Observable<Action>, StateStore<*>) -> Observable<Action>

internal class GetDebtNumberTransformerImpl(
        private val presenter: PrintPresenter
): GetDebtNumberTransformer {
    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {
        // A store without a current state is rejected
        store.currentState as? Any
                ?: throw IllegalStateException("Invalid StateStore type cast")

        // flatMap keeps every inner configuration stream subscribed, so earlier requests keep
        // emitting next to later ones.
        return stream.ofType(GetDebtNumber::class.java)
                .flatMap { action: GetDebtNumber ->
                    log("observeGetDebtNumber")

                    presenter.sessionConfig.observeConfiguration()
                            .map SessionConfiguration@{ config: SessionConfiguration ->
                                val premise = presenter.currentState.premise
                                val delivery = presenter.currentState.delivery
                                // The delivery's number wins over the premise's local number. For
                                // example, delivery null and premise 42 gives 42, and both missing
                                // gives null.
                                val debtNr = (delivery?.expenseCashDebtNumber
                                        ?:premise?.localExpenseCashDebtNumber)

                                return@SessionConfiguration UpdatePaidDebtNumber(debtNr)
                            }
                }
    }
}
