/*
 * Picks OnSaveClicked actions out of the whole action stream and expands each one through a
 * SaveClickedMapper that holds this transformer, so the mapper can reach the presenter. flatMap
 * merges the resulting actions back into one stream.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

/**
 * Handles OnSaveClicked events; delivery is taken from this presenter's current state when each
 * click arrives.
 */
class SaveClickedTransformer(
    val presenter: PrintPresenter
) : Function2<Observable<Action>, StateStore<Any>, Observable<Action>> {
    override fun invoke(allEvents: Observable<Action>, store: StateStore<Any>): Observable<Action> {
        return allEvents.ofType(OnSaveClicked::class.java)
            .flatMap(SaveClickedMapper(allEvents, store, this))
    }
}
