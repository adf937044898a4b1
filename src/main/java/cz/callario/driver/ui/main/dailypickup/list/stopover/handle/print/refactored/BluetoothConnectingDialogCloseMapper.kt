/*
 * Turns each CloseBluetoothConnectingDialog event into one ShowBluetoothConnectiongDialog action
 * with show set to false. BluetoothConnectingDialogCloseTransformer builds one instance of this
 * mapper and passes it to flatMap.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

internal class BluetoothConnectingDialogCloseMapper(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    val transformer: BluetoothConnectingDialogCloseTransformer
) : Function<CloseBluetoothConnectingDialog, ObservableSource<out Action>> {

    override fun apply(t: CloseBluetoothConnectingDialog): ObservableSource<out Action> {
        // Observable.just emits this single action and then completes, so each close event yields
        // exactly one action.
        return Observable.just(
            ShowBluetoothConnectiongDialog(
                show = false
            )
        )
    }
}
