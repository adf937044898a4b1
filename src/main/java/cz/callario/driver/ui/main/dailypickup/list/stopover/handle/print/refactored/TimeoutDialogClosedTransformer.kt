/*
 * Sends TimeoutDialogClosed actions to TimeoutDialogClosedFlatMapper together with the full action
 * stream, the store and the presenter. The actions that mapper emits become this transformer's
 * output.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

internal typealias TimeoutDialogClosedTransformer = (Observable<Action>, StateStore<*>) -> Observable<Action>

internal class TimeoutDialogClosedTransformerImpl(
        private val presenter: PrintPresenter
) : TimeoutDialogClosedTransformer {
    override fun invoke(actions: Observable<Action>, store: StateStore<*>): Observable<Action> {
        // ofType is lazy, so nothing is subscribed here even though the store check comes after
        // it.
        val action = actions.ofType(TimeoutDialogClosed::class.java)
        // A store without a current state is rejected
        store.currentState as? Any
                ?: throw IllegalStateException("Invalid StateStore type cast")
        // The mapper gets the unfiltered actions stream, not only the TimeoutDialogClosed ones.
        return (action).flatMap(TimeoutDialogClosedFlatMapper(actions, store, presenter))
    }
}
