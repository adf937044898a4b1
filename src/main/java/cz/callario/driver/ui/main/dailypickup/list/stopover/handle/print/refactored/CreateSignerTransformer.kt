/*
 * Routes CreateSigner actions to a new CreateSignerFlatMapper, which uses this transformer to
 * reach the presenter. flatMap merges the results, so outputs from overlapping actions may
 * interleave.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

internal class CreateSignerTransformer(
        val presenter: PrintPresenter
) : (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(allActions: Observable<Action>, store: StateStore<*>): Observable<Action> {
        val events = allActions.ofType(CreateSigner::class.java)
        // Checked once, at wiring time: a null current state throws here.
        if (store.currentState !is Any) {
            throw IllegalStateException("Invalid StateStore type cast")
        }
        return events
                .flatMap(CreateSignerFlatMapper(allActions, store, this))
    }

}
