/*
 * Presenter for a daily pickup summary screen that folds actions into an immutable
 * PickupSummaryUiModel via reduceState. View-start transformers watch the daily pickup, its
 * stopovers and the printer state. Supplier changes turn stopovers into a deliveries array and a
 * currency for the chosen supplier. A print click either queues a summary receipt or starts a
 * Bluetooth connection. Connecting goes through a dialog or through the ConnectDirectlyByAddress
 * middleware, which reads a stored printer address from shared preferences.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import androidx.lifecycle.viewModelScope
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.remote.Supplier
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.logger.domain.usecase.LogWarningUseCase
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.printing.PrinterManager
import cz.callario.driver.model.printing.PrintingManager
import cz.callario.driver.model.printing.datamodel.PrinterState
import cz.callario.driver.model.printing.datamodel.PrinterTask
import cz.callario.driver.model.printing.datamodel.PrinterType
import cz.callario.driver.model.printing.receiptcreator.PrintReceiptCreatorCzech
import cz.callario.driver.ui.main.dailypickup.child.DailyPickupChildPresenter
import io.reactivex.Observable
import kotlinx.coroutines.launch
import org.telnebex.ext.flatMapTransformer
import org.telnebex.ext.switchMapTransformer
import org.telnebex.ext.viewStartedTransformer
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import timber.log.Timber

/**
 * Dependencies are resolved lazily from the injector on first access, so none are needed at
 * construction.
 */
class PickupSummaryPresenter(): DailyPickupChildPresenter<PickupSummaryUiModel>() {
    internal val stopovers: Stopovers by injector.instance<Stopovers>()
    internal val dailyPickups: DailyPickups by injector.instance<DailyPickups>()
    internal val printingManager: PrintingManager by injector.instance<PrintingManager>()
    internal val printerManager: PrinterManager by injector.instance<PrinterManager>()
    internal val printReceiptCreator: PrintReceiptCreatorCzech by injector.instance<PrintReceiptCreatorCzech>()

    internal val sharedPreferencesManager: SharedPreferencesManager by injector.instance<SharedPreferencesManager>()

    internal val logWarningUseCase: LogWarningUseCase by injector.instance<LogWarningUseCase>()

    override val initialState: PickupSummaryUiModel = PickupSummaryUiModel()

    /**
     * The getter builds a fresh array on every read, listing every transformer whose emitted
     * actions reach reduceState.
     */
    override val transformers: Array<StateStoreTransformer<Action, Action>> get() = arrayOf<StateStoreTransformer<Action, Action>>(
            observeDailyPickup,
            observeSuppliers,
            observeSuppliersLoaded,
            observeSupplierChanged,
            observePrinterState,
            observePrintClick,
            onCloseBluetoothConnectingDialog,
            observeSuccessPrintingDialogOkClicked)

    /**
     * ConnectDirectlyByAddress is seen both here, where it starts the printer connection, and in
     * reduceState, where it sets connectedDirectly.
     */
    override val middleware: Array<StateStoreTransformer<Action, Action>> get() = arrayOf(
            onConnectDirectlyByAddress
    )

    /**
     * Each branch returns a copy with only the named fields changed; any other action, such as
     * EmptyAction, leaves the state as it is.
     */
    override fun reduceState(previousState: PickupSummaryUiModel, action: Action): PickupSummaryUiModel {
        return when(action) {
            is UpdateDailyPickup -> {
                previousState.copy(dailyPickup = action.dailyPickup)
            }
            is UpdateSuppliers -> {
                previousState.copy(suppliers = action.suppliers)
            }
            is UpdateSuppliersDeliveries -> {
                previousState.copy(suppliersDeliveries = action.listOfDeliveries, premisesCurrency = action.premisesCurrency)
            }
            is NotifySuppliersLoaded -> {
                previousState.copy(suppliersAreLoaded = true)
            }
            is UpdatePrinterState -> {
                previousState.copy(printerState = action.state)
            }
            is ShowBluetoothConnectiongDialog -> {
                // Showing or hiding the dialog clears connectedDirectly, so a later disconnect no
                // longer reopens the dialog through observePrinterState.
                previousState.copy(showBluetoothConnectingDialog = action.show, connectedDirectly = false)
            }
            is PrintedDocumentAdded -> {
                previousState.copy(currentPrintedDocument = action.printDocument)
            }
            is ResetCurrentPrintedDocument -> {
                previousState.copy(currentPrintedDocument = null)
            }
            is ConnectDirectlyByAddress -> {
                previousState.copy(connectedDirectly = true)
            }
            else -> {
                previousState
            }
        }
    }
    /**
     * Emits the daily pickup for dailyPickupKey each time the view starts and whenever the
     * observed record changes.
     */
    private val observeDailyPickup = viewStartedTransformer<Action> { _, _ ->
        dailyPickups.observeSingle(dailyPickupKey)
                .filter { !it.inProgress }
                .map {
                    Timber.v("dailyPickupKey = $dailyPickupKey")
                    // copyFromRealm yields an unmanaged copy, so the state does not hold live
                    // Realm objects.
                    UpdateDailyPickup(it.realm.copyFromRealm(it.result))
                }
    }

    /**
     * Derives the distinct suppliers of the pickup's stopovers, in order of first appearance.
     */
    private val observeSuppliers = viewStartedTransformer<Action> { _, _ ->
        stopovers.observeAllOfDailyPickup(dailyPickupKey)
        .map {
            val suppliers = mutableListOf<Supplier>()
            val tempStopovers = it.realm.copyFromRealm(it.result)
            for (stopover in tempStopovers) {
                if (stopover.premise?.supplier != null) {
                    // Deduplicates by supplier id; stopovers whose suppliers have ids 1, 2, 1 give
                    // a list of two suppliers, 1 then 2.
                    var supplier = suppliers.firstOrNull { it.id == (stopover.premise?.supplier?.id) }
                    if (supplier == null) {
                        supplier = stopover.premise?.supplier ?: throw IllegalStateException("Supplier doesn't exists")
                        suppliers.add(supplier)
                    }
                }
            }
            UpdateSuppliers(suppliers)
        }
    }

    /**
     * Sets suppliersAreLoaded; no action in reduceState ever sets it back to false.
     */
    private val observeSuppliersLoaded = flatMapTransformer<OnSuppliersLoaded> { _, _, _ ->
        Observable.just(NotifySuppliersLoaded())
    }

    /**
     * Each supplier change starts a new Realm observation that emits again whenever the stopovers
     * change, until a later supplier change replaces it.
     */
    private val observeSupplierChanged = switchMapTransformer<OnSupplierChanged, Any> { action, _ ->
        stopovers.observeAllOfDailyPickup(dailyPickupKey)
            .map {
                // Copied so that filtering and mapping work on unmanaged objects.
                var tempStopovers: List<Stopover> = it.realm.copyFromRealm(it.result).toMutableList()
                // supplier id -1 keeps the stopovers of all suppliers
                tempStopovers = tempStopovers.filter { if ((it.premise?.supplier?.id == action.supplier.id) || (action.supplier.id == -1L)) true else false }
                // A kept stopover with no delivery throws inside map, which ends this observation
                // with an error.
                val deliveries = tempStopovers.map { it ->
                    it.delivery ?: throw IllegalStateException("Stopover without delivery")
                }
                // An empty result is logged as a warning but still emitted, giving an empty array
                // and a null currency.
                if(deliveries.isEmpty()) {
                    viewModelScope.launch {
                        logWarningUseCase.invoke(LogWarningUseCase.Params("No deliveries in summary\n(dailyPickupKey = $dailyPickupKey)\n(tempStopovers.count = ${tempStopovers.count()})", false))
                    }
                }
                // The currency comes from the first kept stopover's premise, so mixed currencies
                // across suppliers are not detected.
                val currency = tempStopovers.firstOrNull()?.premise?.currency

                UpdateSuppliersDeliveries(deliveries.toTypedArray(), currency)
            }
    }

    /**
     * Emits only when the reported printer state differs from the one held in the state.
     */
    private val observePrinterState = viewStartedTransformer<Action> { _, _ ->
        printerManager.observePrinterState()
                .filter { it.printerState != currentState.printerState }
                .map {
                    // After a direct connect, DISCONNECTED or CONNECTION_ERROR opens the dialog
                    // without storing the new state. The unchanged stored state means the next
                    // identical report passes the filter again. Otherwise the state is stored.
                    if(currentState.connectedDirectly && (it.printerState == PrinterState.DISCONNECTED || it.printerState == PrinterState.CONNECTION_ERROR)) ShowBluetoothConnectiongDialog(true) else UpdatePrinterState(it.printerState)
                }
    }

    /**
     * Clearing currentPrintedDocument ends the success dialog shown for the last printed document.
     */
    private val observeSuccessPrintingDialogOkClicked = flatMapTransformer<OnPrintingSuccessDialogOkClicked> { _, _, _ ->
        Observable.just(ResetCurrentPrintedDocument())
    }

    private val observePrintClick = flatMapTransformer<OnPrintClicked> { action, _, _ ->
        Timber.v("Print clicked...")
        // Only CONNECTED prints; any other printer state leads to the connection branch.
        when (currentState.printerState) {
            (PrinterState.CONNECTED) -> {
                Timber.v("PrinterState is connected")
                // Throws if no supplier has yet been chosen (deliveries are null) or the pickup
                // has not loaded.
                val document = printReceiptCreator.createSummaryDocument(currentState.suppliersDeliveries
                        ?: throw IllegalStateException("No deliveries founded for print"), currentState.dailyPickup
                        ?: throw IllegalStateException("No daily pickup founded for print"), action.selectedSupplier,
                        printingManager.getPrinterType())
                // PrintedDocumentAdded is emitted only after addPrintTask completes; an error from
                // it propagates instead.
                printingManager.addPrintTask(PrinterTask(document))
                        .andThen(Observable.just(PrintedDocumentAdded(document)))
            }
            else -> {
                // While the dialog is open, further clicks emit EmptyAction and change nothing.
                if(currentState.showBluetoothConnectingDialog) {
                    Observable.just(EmptyAction())
                }else{
                    // A saved printer address skips the dialog and connects directly; without one
                    // the user picks a printer in the dialog.
                    if(sharedPreferencesManager.contains("printer_address")){
                        Observable.just(ConnectDirectlyByAddress())
                    }else{
                        Observable.just(ShowBluetoothConnectiongDialog(true))
                    }
                }
            }
        }
    }

    private val onCloseBluetoothConnectingDialog = flatMapTransformer<CloseBluetoothConnectingDialog> { dialog, _, _ ->
        Observable.just(ShowBluetoothConnectiongDialog(false))
    }

    /**
     * A missing address or name falls back to an empty string. The printer type is looked up from
     * the stored name. EmptyAction is emitted immediately, before any connection result.
     */
    private val onConnectDirectlyByAddress = flatMapTransformer<ConnectDirectlyByAddress> { address, _, _ ->
        printerManager.connectPrinter(sharedPreferencesManager.loadString("printer_address") ?: "", PrinterType.getPrinterTypeByName(sharedPreferencesManager.loadString("printer_name")), sharedPreferencesManager.loadString("printer_name") ?: "")
        Observable.just(EmptyAction())
    }

    /**
     * Creates a presenter with no arguments; all its dependencies come from the injector.
     */
    class Factory: PresenterFactory<PickupSummaryPresenter>(){
        override fun newInstance(): PickupSummaryPresenter {
            return PickupSummaryPresenter()
        }
    }

}
