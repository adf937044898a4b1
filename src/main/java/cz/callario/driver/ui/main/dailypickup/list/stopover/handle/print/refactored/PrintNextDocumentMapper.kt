/*
 * Turns each PrintNextDocumentEvent into one new PrintNextDocument action, after logging it. The
 * event's contents are not read.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

import timber.log.Timber

class PrintNextDocumentMapper(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    val transformer: PrintNextDocumentTransformer
) : Function<PrintNextDocumentEvent, ObservableSource<out Action>> {

    override fun apply(t: PrintNextDocumentEvent): ObservableSource<out Action> {
        Timber.i("onPrintNextDocumentClicked")

        // A fresh action object is created for every event and emitted once.
        return Observable.just(
            PrintNextDocument()
        )
    }
}
