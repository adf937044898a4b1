/*
 * Turns the action stream into debt-number updates: only GetDebtNumber actions pass the filter,
 * and each one is flat-mapped into the observable that PrintPresenterFlatMapTransformer40Mapper
 * builds from the shared presenter.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class PrintPresenterFlatMapTransformer40(
    val presenter: PrintPresenter
) : Function2<Observable<Action>, StateStore<Any>, Observable<Action>> {
    override fun invoke(allEvents: Observable<Action>, store: StateStore<Any>): Observable<Action> {
        return allEvents.ofType(GetDebtNumber::class.java)
            .flatMap(PrintPresenterFlatMapTransformer40Mapper(allEvents, store, this))
    }
}
