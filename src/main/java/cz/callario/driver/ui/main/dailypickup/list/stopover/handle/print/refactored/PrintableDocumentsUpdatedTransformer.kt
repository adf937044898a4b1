/*
 * Routes only UpdatePrintableDocuments actions into one PrintableDocumentsUpdatedFlatMap, built
 * once per invoke. Unlike the other transformers, it holds no presenter.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class PrintableDocumentsUpdatedTransformer : (Observable<Action>, StateStore<*>) -> Observable<Action> {
    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {
        // The check is true only for null, so invoke throws at assembly when the store holds no
        // state.
        if (store.currentState !is Any) throw IllegalStateException("Invalid StateStore type cast")
        return stream.ofType(UpdatePrintableDocuments::class.java)
                .flatMap(PrintableDocumentsUpdatedFlatMap(stream, store, this))
    }
}
