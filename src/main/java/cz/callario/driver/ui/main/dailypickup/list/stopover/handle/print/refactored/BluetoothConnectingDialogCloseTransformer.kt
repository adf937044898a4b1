/*
 * Narrows the whole action stream to CloseBluetoothConnectingDialog events and flat-maps each one
 * through BluetoothConnectingDialogCloseMapper. The store check and the mapper construction run
 * once, when invoke is called, and not once per event.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class BluetoothConnectingDialogCloseTransformer :
    (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(allEvents: Observable<Action>, store: StateStore<*>) =
        allEvents.ofType(CloseBluetoothConnectingDialog::class.java).run {
            // fails only when the store has no current state
            store.currentState.takeIf {
                it is Any
            } ?: throw IllegalStateException("Invalid StateStore type cast")
            // One mapper instance is shared by every event. The transformer passes itself so the
            // mapper can reach it. Each event maps to one synchronous action, so outputs keep the
            // order of their events.
            flatMap(BluetoothConnectingDialogCloseMapper(allEvents, store, this@BluetoothConnectingDialogCloseTransformer))
        }
}
