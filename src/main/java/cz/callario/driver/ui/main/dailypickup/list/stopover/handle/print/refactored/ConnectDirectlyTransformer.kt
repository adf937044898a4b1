/*
 * Routes ConnectDirectlyByAddress actions into one ConnectDirectlyFlatMap, built once per invoke,
 * which reads the printer settings through this presenter.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class ConnectDirectlyTransformer(val presenter: PrintPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {
    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {
        // The check is true only for null, so invoke throws at assembly when the store holds no
        // state.
        if (store.currentState !is Any) throw IllegalStateException("Invalid StateStore type cast")
        return stream.ofType(ConnectDirectlyByAddress::class.java)
                .flatMap(ConnectDirectlyFlatMap(stream, store, this))
    }
}
