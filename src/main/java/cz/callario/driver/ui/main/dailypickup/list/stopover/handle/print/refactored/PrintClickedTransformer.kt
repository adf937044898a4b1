/*
 * Filters the action stream to OnPrintClicked events and flat-maps each one through a single
 * PrintClickedMapper. The store check runs once, when invoke is called.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

/**
 * presenter is the one source of state and services for the mapper and the completable source,
 * which both reach it through this transformer.
 */
class PrintClickedTransformer(
    val presenter: PrintPresenter
) : (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(allEvents: Observable<Action>, store: StateStore<*>) =
        allEvents.ofType(OnPrintClicked::class.java).run {
            // fails only when the store has no current state
            store.currentState.takeIf {
                it is Any
            } ?: throw IllegalStateException("Invalid StateStore type cast")
            flatMap(PrintClickedMapper(allEvents, store, this@PrintClickedTransformer))
        }
}
