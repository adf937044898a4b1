/*
 * Decides what a connect-printer click leads to, based on whether the connecting dialog is already
 * shown and whether a printer address was saved before.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

internal class ConnectPrinterClickedFlatMap(
        private val allEvents: Observable<Action>,
        private val store: StateStore<*>,
        private val transformer: ConnectPrinterClickedTransformer
) : Function<OnConnectPrinterClicked, ObservableSource<out Action>> {

    override fun apply(clicked: OnConnectPrinterClicked): Observable<out Action> {

        Timber.i("OnConnectPrinterClicked")

        // Order matters: an open dialog wins and yields a no-op EmptyAction, a saved address
        // triggers ConnectDirectlyByAddress, and only otherwise is the dialog opened with true.
        return when {
            transformer.presenter.currentState.showBluetoothConnectingDialog -> Observable.just(EmptyAction())
            transformer.presenter.sharedPreferencesManager.contains("printer_address") -> Observable.just(ConnectDirectlyByAddress())
            else -> Observable.just(ShowBluetoothConnectiongDialog(true))

        }
    }
}
