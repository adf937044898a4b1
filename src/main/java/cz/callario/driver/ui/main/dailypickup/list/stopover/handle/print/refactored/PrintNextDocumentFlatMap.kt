/*
 * Prints the first queued document. It takes the head of the current state's printable documents,
 * adds a print task for it and then emits DropFirstDocumentInQueue. It emits StopPrintDocuments
 * instead when the list is null or empty.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.printing.datamodel.PrinterTask
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class PrintNextDocumentFlatMap(
        private val allEvents: Observable<Action>,
        private val store: StateStore<*>,
        private val presenter: PrintPresenter
) : Function<PrintNextDocument, ObservableSource<out Action>> {

    override fun apply(action: PrintNextDocument): Observable<out Action> {

        Timber.i("onPrintNextDocument")

        return presenter.currentState.printableDocuments?.getOrNull(0)?.let {
            // The drop action is emitted only once the add-task step completes.
            presenter.printingManager.addPrintTask(PrinterTask(it)).andThen(Observable.just(DropFirstDocumentInQueue()))
        } ?: Observable.just(StopPrintDocuments())

    }
}
