/*
 * Translates printer state updates into UI actions for one view start. Values equal to the printer
 * state already held in the presenter's current state are dropped, and the rest become either a
 * Bluetooth connection dialog or a printer state update. Both checks read presenter.currentState
 * when each value arrives, not when the view started.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.printing.datamodel.PrinterState
import cz.callario.driver.model.printing.datamodel.PrinterStateStore

import io.reactivex.Observable
import io.reactivex.functions.Function

import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

/**
 * Maps printer state changes to actions, asking for a Bluetooth connection dialog when a direct
 * connection is lost.
 */
internal class ObservePrinterStateTransformerInner(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    private val transformer: ObservePrinterStateTransformer
) : Function<ViewStarted, Observable<Action>> {
  override fun apply(it: ViewStarted): Observable<Action> {
    @Suppress("UNCHECKED_CAST")
    var action = transformer.presenter.printerManager.observePrinterState()
        .filter { store: PrinterStateStore ->
          store.printerState != transformer.presenter.currentState.printerState?.printerState
        }.map<Action> {
          // On a direct connection, DISCONNECTED or CONNECTION_ERROR shows the dialog instead of
          // updating the state; every other case updates it.
          if (transformer.presenter.currentState.connectedDirectly &&
                  (it.printerState == PrinterState.DISCONNECTED || it.printerState == PrinterState.CONNECTION_ERROR)) {
            // For example, with connectedDirectly true and a DISCONNECTED value, only the dialog
            // action is emitted and no UpdatePrinterState is sent for that value.
            ShowBluetoothConnectiongDialog(true)
          } else {
            UpdatePrinterState(it)
          }
        }
        .cast(Action::class.java)
    // Without this the subscription outlives the view and keeps emitting after it stops.
    if (transformer.terminateViewStopped) {
      action = action.takeUntilViewStopped(allEvents)
    }
    if (transformer.endWithValue != null) {
      action = action.concatWith(Observable.just(transformer.endWithValue))
    }
    return action
  }
}
