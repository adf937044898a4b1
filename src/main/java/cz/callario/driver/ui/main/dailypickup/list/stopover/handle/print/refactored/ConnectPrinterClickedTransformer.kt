/*
 * Feeds only OnConnectPrinterClicked actions into one ConnectPrinterClickedFlatMap, built once per
 * invoke, which reads the presenter's state and preferences.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class ConnectPrinterClickedTransformer(val presenter: PrintPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {
    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {
        // The check is true only for null, so invoke throws at assembly when the store holds no
        // state.
        if (store.currentState !is Any) throw IllegalStateException("Invalid StateStore type cast")
        return stream.ofType(OnConnectPrinterClicked::class.java)
                .flatMap(ConnectPrinterClickedFlatMap(stream, store, this))
    }
}
