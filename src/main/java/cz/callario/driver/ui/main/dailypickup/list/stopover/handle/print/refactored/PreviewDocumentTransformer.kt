/*
 * Filters OnDocumentPreviewClicked actions from the event stream and flat-maps each one through
 * PreviewDocumentFlatMapper, which reads all its data from this transformer's presenter. The store
 * check runs once per invoke call.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class PreviewDocumentTransformer(val presenter: PrintPresenter) : ActionTransformer<PrintStopoverState> {

    override fun invoke(allEvents: Observable<Action>, store: StateStore<*>): Observable<Action> {
        val events = allEvents.ofType(OnDocumentPreviewClicked::class.java)
        // A store without a current state is rejected
        if (store.currentState !is Any) throw IllegalStateException("Invalid StateStore type cast")
        return events.flatMap(
                PreviewDocumentFlatMapper(allEvents,
                        store, this)
        )
    }
}
