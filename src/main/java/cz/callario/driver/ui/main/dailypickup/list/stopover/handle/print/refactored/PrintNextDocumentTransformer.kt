/*
 * Filters the action stream to PrintNextDocumentEvent events and flat-maps each one through a
 * single PrintNextDocumentMapper. The store check runs once, when invoke is called.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class PrintNextDocumentTransformer :
    (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(allEvents: Observable<Action>, store: StateStore<*>) =
        allEvents.ofType(PrintNextDocumentEvent::class.java).run {
            // fails only when the store has no current state
            store.currentState.takeIf {
                it is Any
            } ?: throw IllegalStateException("Invalid StateStore type cast")
            // The mapper gets this transformer. Every event produces exactly one action.
            flatMap(PrintNextDocumentMapper(allEvents, store, this@PrintNextDocumentTransformer))
        }
}
