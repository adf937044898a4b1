/*
 * Keeps print tasks in a reactive state store and prints them one at a time on the injected
 * Bluetooth printer. Callers dispatch actions through addPrintTask and updateConnectionState, and
 * reduceState turns each action into a new PrintingState holding an activeTask and a first-in,
 * first-out queue. The printingProcessor middleware watches add and finish actions, prints
 * whenever a new non-null activeTask appears, then emits FinishedPrintTask, which the reducer
 * answers by promoting the next queued task or clearing the active one.
 */
package cz.callario.driver.model.printing

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.printing.datamodel.AddPrintTask
import cz.callario.driver.model.printing.datamodel.FinishedPrintTask
import cz.callario.driver.model.printing.datamodel.PrintDocument
import cz.callario.driver.model.printing.datamodel.PrinterTask
import cz.callario.driver.model.printing.datamodel.PrinterType
import cz.callario.driver.model.printing.datamodel.PrintingState
import cz.callario.driver.model.printing.datamodel.UpdatePrinterState
import io.reactivex.Completable
import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action

class PrintingManager : Injected() {
    private val bluetoothPrinter: BluetoothPrinter by instance()

    /**
     * Works on the store's state after each add or finish action, not on the action itself.
     * distinctUntilChanged prevents a reprint when a task is only queued: with A active, adding B
     * leaves activeTask as A.
     */
    private val printingProcessor = StateStoreTransformer<Action, Action> { stream, store ->
        check(store.currentState != null) { "Invalid StateStore type cast" }
        stream
                .filter { it is AddPrintTask || it is FinishedPrintTask }
                .map { stateStore.currentState }
                .distinctUntilChanged { a, b -> a.activeTask == b.activeTask }
                .filter { it.activeTask != null }
                .flatMap { state ->
                    val activeTask = checkNotNull(state.activeTask) { "Active task is null" }
                    // onErrorComplete swallows a print error so FinishedPrintTask is still emitted
                    // and the queue keeps moving.
                    printTask(activeTask).onErrorComplete().andThen(Observable.just(FinishedPrintTask()))
                }
    }

    /**
     * Must be declared after printingProcessor, because getMiddlewares reads that property during
     * this initializer and Kotlin initializes properties in declaration order.
     */
    internal val stateStore = StateStore
            .Builder(PrintingState())
            .withReducer(::reduceState)
            .withMiddleware(*getMiddlewares())
            .subscribeImmediately()
            .enableInputPasstrough()
            .build()

    private fun getMiddlewares(): Array<StateStoreTransformer<Action, Action>> {
        return arrayOf(printingProcessor)
    }

    /**
     * Where the print tab's printing stands; kept in the printing state.
     */
    sealed class State {
        object Connected : State()
        object Connecting : State()
        data class Paused(val document: PrintDocument) : State()
        object ReadyForNewDelivery : State()
    }

    fun updateConnectionState(state: State) {
        stateStore.dispatch(UpdatePrinterState(state))
    }

    fun addPrintTask(task: PrinterTask): Completable {
        return stateStore.dispatchAsync(AddPrintTask(task))
    }

    private fun reduceState(previousState: PrintingState, action: Action): PrintingState {
        return when (action) {
            is UpdatePrinterState -> {
                previousState.copy(state = action.state)
            }
            is AddPrintTask -> {
                // A new task becomes active only when nothing is printing and nothing waits;
                // otherwise it is appended, so tasks print in the order they were added.
                if (previousState.activeTask == null && previousState.queue.isEmpty()) {
                    previousState.copy(activeTask = action.task)
                } else {
                    previousState.copy(queue = (previousState.queue + action.task))
                }
            }
            is FinishedPrintTask -> {
                if (previousState.queue.isNotEmpty()) {
                    val task = previousState.queue.first()
                    previousState.copy(queue = previousState.queue.drop(1), activeTask = task)
                } else {
                    previousState.copy(activeTask = null)
                }
            }
            else -> {
                previousState
            }
        }
    }

    fun getPrinterType(): PrinterType {
        return bluetoothPrinter.type
    }

    /**
     * Completes whether or not the printer is connected, so a task sent while it is disconnected
     * finishes without printing and the queue still advances.
     */
    internal fun printTask(task: PrinterTask): Completable {
        return Completable.create { emitter ->
            if (bluetoothPrinter.printerConnected()) {
                val printerCommands = task.document.generatePrinterCommands(printerType = bluetoothPrinter.type, isSmallPrinter = PrinterType.isSmallPrinter(bluetoothPrinter.printerName))
                bluetoothPrinter.print(printerCommands)
            }
            emitter.onComplete()
        }
    }
}
