/*
 * Turns each ConnectDirectlyByAddress action into a printer connection attempt with the saved
 * printer address and name, then emits one EmptyAction.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.printing.datamodel.PrinterType
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class ConnectDirectlyFlatMap(
        private val allEvents: Observable<Action>,
        private val store: StateStore<*>,
        private val transformer: ConnectDirectlyTransformer
) : Function<ConnectDirectlyByAddress, ObservableSource<out Action>> {

    override fun apply(action: ConnectDirectlyByAddress): Observable<out Action> {

        // The connect call runs synchronously inside apply. A missing saved address or name
        // becomes an empty string, while the type lookup gets the raw name, which may be null.
        transformer.presenter.printerManager.connectPrinter(
                transformer.presenter.sharedPreferencesManager.loadString("printer_address") ?: "",
                PrinterType.getPrinterTypeByName(transformer.presenter.sharedPreferencesManager.loadString("printer_name")),(transformer.presenter.sharedPreferencesManager.loadString("printer_name"))?: "")

        return Observable.just(EmptyAction())
    }
}
