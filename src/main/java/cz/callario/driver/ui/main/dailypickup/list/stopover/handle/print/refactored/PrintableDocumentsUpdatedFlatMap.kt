/*
 * Answers every UpdatePrintableDocuments action with a single PrintNextDocument, which starts the
 * print step for the refreshed list. The action's contents are not read.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class PrintableDocumentsUpdatedFlatMap(
        private val allEvents: Observable<Action>,
        private val store: StateStore<*>,
        private val transformer: PrintableDocumentsUpdatedTransformer
) : Function<UpdatePrintableDocuments, ObservableSource<out Action>> {

    override fun apply(documents: UpdatePrintableDocuments): Observable<out Action> {

        Timber.i("onUpdatedPrintableDocuments")

        // This is emitted even for an empty list, and PrintNextDocumentFlatMap then answers with
        // StopPrintDocuments.
        return Observable.just(PrintNextDocument())
    }
}
