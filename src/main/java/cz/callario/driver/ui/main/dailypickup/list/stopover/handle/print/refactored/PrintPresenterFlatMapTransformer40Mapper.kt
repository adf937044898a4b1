/*
 * Answers a GetDebtNumber request by watching the session configuration and, on each emission,
 * emitting an UpdatePaidDebtNumber built from the presenter's current delivery or premise.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.util.android.log
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class PrintPresenterFlatMapTransformer40Mapper(
        private val allEvents: Observable<Action>,
        private val store: StateStore<Any>,
        private val outer: PrintPresenterFlatMapTransformer40
) :
        Function<GetDebtNumber, ObservableSource<out Action>> {

    override fun apply(number: GetDebtNumber): Observable<out Action> {
        log("observeGetDebtNumber")
        // The configuration value itself is ignored; each emission just triggers a fresh read of
        // the presenter state at that moment.
        return outer.presenter.sessionConfig.observeConfiguration()
            .map {
                val premise: Premise? = outer.presenter.currentState.premise
                val delivery: Delivery? = outer.presenter.currentState.delivery
                // The delivery's number wins; if the delivery or its number is null, the premise's
                // local number is used, and otherwise null is sent.
                val expenseCashDebtNumber = delivery?.expenseCashDebtNumber ?: premise?.localExpenseCashDebtNumber
                UpdatePaidDebtNumber(expenseCashDebtNumber)

            }
    }
}
