/*
 * Presenter for the print and handle step of a stopover delivery, keeping one PrintUiModel state
 * that only reduceState changes. Actions flow through RxJava transformers: observers of network,
 * sync, printer, session, stopover, premise and configuration turn outside changes into update
 * actions, while user actions and chained reactions go through transformer objects that get this
 * presenter to reach its injected services. Sync steps are bracketed by Start* and Update* actions
 * whose flags the reducer keeps. Separate coroutine StateFlows carry progress, errors and copy
 * state for a fiscal printing path, and a Delivery extension moves receipt numbers past values
 * other deliveries already use.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import androidx.lifecycle.viewModelScope

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.datamodel.persisted.ReceiptNumber
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.logger.domain.usecase.LogBarelScansUseCase
import cz.callario.driver.model.features.fiskalpro.FiskalProPrintManager
import cz.callario.driver.model.features.fiskalpro.model.ResultCode
import cz.callario.driver.logger.domain.usecase.LogPremiseSyncEventUseCase
import cz.callario.driver.logger.domain.usecase.LogWarningUseCase
import cz.callario.driver.model.data.db.Customers
import cz.callario.driver.model.data.db.Deliveries
import cz.callario.driver.model.data.db.PendingSynchronizations
import cz.callario.driver.model.data.db.ReceiptNumbers
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager
import cz.callario.driver.model.localization.Localizator
import cz.callario.driver.model.location.LocationService
import cz.callario.driver.model.net.NetworkService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfig
import cz.callario.driver.model.printing.PrinterManager
import cz.callario.driver.model.printing.PrintingManager
import cz.callario.driver.model.printing.receiptcreator.PrintReceiptCreatorCzech
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.signatures.domain.usecase.CreateContactSignerUseCase
import cz.callario.driver.signatures.domain.usecase.LoadSignatureUseCase
import cz.callario.driver.signatures.domain.usecase.SaveSignatureUseCase
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter

import io.reactivex.Observable
import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import org.telnebex.ext.thenSend
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStore
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action

import timber.log.Timber

class PrintPresenter : BaseSessionPresenter<PrintUiModel>() {

    /**
     * Volatile, so a value written on one thread is seen at once on others; the class body itself
     * never reads or writes it.
     */
    @Volatile
    var driverNumberWasIncremented = false

    /**
     * Set by addCustomerSignature to the signatory name it gets, which may be null; a call made
     * while signatures are off leaves it unchanged.
     */
    var prefilledName: String? = null

    /**
     * ResetViewModelAction reduces to a fresh PrintUiModel(), the same value as this starting
     * state.
     */
    override val initialState = PrintUiModel()

    /**
     * Each service below is resolved by the Kodein injector through a property delegate, so the
     * no-argument constructor used by Factory needs no arguments for them.
     */
    val networkService: NetworkService by injector.instance()
    val deliverySession: DeliverySession by injector.instance()
    val receiptNumbers: ReceiptNumbers by injector.instance()
    val sessionConfig: SessionConfig by injector.instance()
    val stopovers: Stopovers by injector.instance()
    val syncService: SyncService by injector.instance()
    val pendingSync: PendingSynchronizations by injector.instance()
    val deliveries: Deliveries by injector.instance()
    val printReceiptCreator: PrintReceiptCreatorCzech by injector.instance()
    val printerManager: PrinterManager by injector.instance()
    val printingManager: PrintingManager by injector.instance()
    val localizator: Localizator by injector.instance()
    val customers: Customers by injector.instance()
    val sharedPreferencesManager: SharedPreferencesManager by injector.instance()
    val remoteConfigManager: RemoteConfigManager by injector.instance()
    val location: LocationService by injector.instance()
    val logPremiseSyncEventUseCase: LogPremiseSyncEventUseCase by injector.instance()
    val logWarningUseCase: LogWarningUseCase by injector.instance()
    val logBarelScansUseCase: LogBarelScansUseCase by injector.instance()

    val loadSignatureUseCase: LoadSignatureUseCase by injector.instance()
    val saveSignatureUseCase: SaveSignatureUseCase by injector.instance()
    val createContactSignerUseCase: CreateContactSignerUseCase by injector.instance()

    val fiskalProPrintManager: FiskalProPrintManager by injector.instance()
    /**
     * Built on first access only and then reused, around the same injected fiskalProPrintManager.
     */
    val printSlovakiaDelegate by lazy { PrintSlovakiaDelegate(fiskalProPrintManager) }
    /**
     * These getters build a new flow object and invoke it on every read, so two reads give two
     * separate flows.
     */
    val fiskalPrintProgress get() = PrintProgressFlow(this)()
    val fiskalPrintError get() = PrintErrorFlow(this)()
    val fiskalPrintedDocumentType get() = PrintedDocumentTypeFlow(this)()
    /**
     * Mutable backing flows for the fiscal path; the typed properties below expose these same
     * objects as read-only Flow.
     */
    val _fiskalProProgress = MutableStateFlow(false)
    val _fiskalProError = MutableStateFlow<ResultCode?>(null)
    val _fiskalProCanPrintCopy = MutableStateFlow(false)
    val fiskalProError: Flow<ResultCode?> = _fiskalProError
    val fiskalProCanPrintCopy: Flow<Boolean> = _fiskalProCanPrintCopy

    /**
     * Exposes the progress flow the same way as the properties above, only as a function.
     */
    fun getFiskalProProgress(): Flow<Boolean> = _fiskalProProgress

    /**
     * Maps each network state emission to UpdateNetworkState, which the reducer stores as
     * networkState.
     */
    private val observeNetworkState = viewStartedTransformer<Action>(onView = true) {
        networkService.observeNetworkState().map {
            UpdateNetworkState(it)
        }
    }

    /**
     * Each state observer gets this presenter, through which it reaches the services injected
     * above.
     */
    private val observeSyncService = StateStoreTransformer(ObserveSyncStateTransformer(true, null, this))

    private val observePrinterManager = StateStoreTransformer(ObservePrinterStateTransformer(true, null, this))

    private val observeDeliverySession = StateStoreTransformer(ObserveDeliverySessionTransformer(true, null, this))

    private val observeStopover = StateStoreTransformer(ObserveStopoverTransformer(true, null, this))

    private val observePremise = StateStoreTransformer(ObservePremiseTransformer(true, null, this))

    private val observeUserConfiguration = StateStoreTransformer(ObserveUserConfigurationTransformer(true, null, this))

    /**
     * Emits one UpdateCurrentDeviceLanguage holding the language code of the default locale at the
     * moment it runs.
     */
    private val updateCurrentDeviceLanguage = viewStartedTransformer<Action>(onView = true) {
        Observable.just(UpdateCurrentDeviceLanguage(Locale.getDefault().language))
    }

    private val observeIncomeCashNumber = StateStoreTransformer(ObserveIncomeCashNumberTransformer(true, null, this))

    private val observeIncomeInvoiceNumber = StateStoreTransformer(ObserveIncomeInvoiceNumberTransformer(true, null, this))

    private val onPaymentConfirmDialogClose = StateStoreTransformer(PaymentConfirmDialogCloseTransformer())

    private val onPremisePaymentMethodChanged = StateStoreTransformer(OnPremisePaymentClickedTransformer(this))

    private val onDriverPaymentMethodChanged = StateStoreTransformer(OnDriverPaymentClickedTransformer(this))

    /**
     * Sends only the premise flag; the driver flag stays null, so the reducer keeps the earlier
     * driver value.
     */
    private val onPremiseMethodChanged = flatMapTransformer<OnPremiseMethodChanged> { _ ->
        UpdatePaymentMethodsChanged(premisePaymentMethodChanged = true)
    }

    /**
     * Sends only the driver flag, so the earlier premise value is kept in the same way.
     */
    private val onDriverMethodChanged = flatMapTransformer<OnDriverMethodChanged> { _ ->
        UpdatePaymentMethodsChanged(driverPaymentMethodChanged = true)
    }

    /**
     * The store is cast to StateStore<Any> to match what SaveClickedTransformer takes; through
     * generic erasure the cast is never checked at runtime.
     */
    private val onSaveClicked = StateStoreTransformer<Action, Action> { stream, store ->
        @Suppress("UNCHECKED_CAST")
        SaveClickedTransformer(this)(stream, store as StateStore<Any>)
    }

    /**
     * Cancelling drops all screen state, because ResetViewModelAction reduces to a new
     * PrintUiModel().
     */
    private val onCancelDelivery = flatMapTransformer<OnCancelDelivery> { _ ->
        ResetViewModelAction()
    }

    private val onConfirmDelivery = StateStoreTransformer(ConfirmDeliveryTransformer(this))

    private val onDocumentPreviewClicked = StateStoreTransformer(PreviewDocumentTransformer(this))

    private val onCloseBluetoothConnectingDialog = StateStoreTransformer(BluetoothConnectingDialogCloseTransformer())

    private val onPrintClicked = StateStoreTransformer(PrintClickedTransformer(this))

    private val onPrintNextDocumentClicked = StateStoreTransformer(PrintNextDocumentTransformer())

    private val onResetViewModel = StateStoreTransformer(ResetViewModelTransformer())

    private val onConnectPrinterClicked = StateStoreTransformer(ConnectPrinterClickedTransformer(this))

    private val onUpdatedPrintableDocuments = StateStoreTransformer(PrintableDocumentsUpdatedTransformer())

    private val onConnectDirectlyByAddress = StateStoreTransformer(ConnectDirectlyTransformer(this))

    /**
     * Each PrintNextDocument action is flat-mapped through PrintNextDocumentFlatMap, which also
     * gets the whole action stream and the store.
     */
    private val onPrintNextDocument = StateStoreTransformer<Action, Action> { stream, store ->
        stream.ofType(PrintNextDocument::class.java).flatMap(PrintNextDocumentFlatMap(stream, store, this))
    }

    private val onPremiseUpdated = StateStoreTransformer(PremiseUpdatedTransformer(this))

    /**
     * A second listener on UpdatePremise next to onPremiseUpdated, so one premise update reaches
     * both.
     */
    private val onPremiseUpdatedLog = StateStoreTransformer<Action, Action> { stream, store ->
        stream.ofType(UpdatePremise::class.java).flatMap(PremiseUpdatedFlatMap(stream, store, this))
    }

    private val onPremiseAndDeliveryUpdated = StateStoreTransformer(PremiseAndDeliveryUpdatedTransformer(this))

    private val syncPremise = StateStoreTransformer(StartSyncPremiseTransformer(this))

    private val syncUserConfiguration = StateStoreTransformer(StartSyncUserConfigurationTransformer(this))

    private val syncCustomer = StateStoreTransformer(StartSyncCustomerTransformer(this))

    private val onSyncStateUpdated = StateStoreTransformer(UpdateSyncStateTransformer(this))

    // A finished premise sync hands the tab the stored premise.
    private val onSyncFinished = StateStoreTransformer<Action, Action> { stream, store ->
        stream.ofType(UpdateSyncState::class.java).flatMap(UpdateSyncStateTransformerFunction(stream, store, UpdateSyncStateTransformer(this)))
    }

    // A finished configuration sync hands the tab the stored configuration and income numbers.
    private val onConfigurationSyncFinished = StateStoreTransformer<Action, Action> { stream, _ ->
        stream.ofType(UpdateSyncState::class.java).filter { !it.syncState.isSyncing }.flatMap {
            // Emits nothing unless a configuration sync was started; otherwise it reads
            // configuration, then the income cash number, then the income invoice number, in that
            // order. The take(1) on each read makes it complete, which concatWith needs before it
            // subscribes to the next source.
            if (!currentState.syncUserConfigurationTriggered) Observable.empty()
            else sessionConfig.observeConfiguration().take(1).map<Action>(SyncStateUserConfigUpdate)
                .concatWith(receiptNumbers.observeReceiptNumber(ReceiptNumber.TYPE_INCOME_CASH).take(1).map(IncomeCashNumberMapper))
                .concatWith(receiptNumbers.observeReceiptNumber(ReceiptNumber.TYPE_INCOME_INVOICE).take(1).map(IncomeInvoiceNumberMapper))
        }
    }

    /**
     * Reacts to synchronized customers by first emptying the print queue and the current document,
     * then starting printing for the delivery, so nothing from an earlier queue is left.
     */
    private val onSyncCustomerStateUpdated = flatMapTransformer<OnSynchronizedCustomers> { _ ->
        withNewState("sync customer updated") {
            Timber.d("SyncCustumer updated??")
            StopPrintDocuments() thenSend StartPrintingForDelivery()
        }
    }

    /**
     * Marks the printing manager ready for a new delivery, sets handleComplete, moves to the next
     * page and re-sends the delivery, which also resets initDriversNote to that delivery's note.
     */
    private val onSyncStateUpdatedUserConfiguration = flatMapTransformer<OnSynchronizedUserConfiguration> { _ ->
        withNewState("Usr config sync updatd") { oldState ->
            printingManager.updateConnectionState(PrintingManager.State.ReadyForNewDelivery)
            // The delivery holds no sync ids of its own to renew, so it is sent on as it is.
            CompleteHandle() thenSend PrintUiModel.UpdateSession.NextPage thenSend UpdateDelivery(oldState.delivery)
        }
    }

    private val onUpdateDeliveryBuyoutInvoice = StateStoreTransformer(UpdateDeliveryBuyoutInvoiceTransformer(this))

    private val onUpdateDeliverySelloutInvoice = StateStoreTransformer(UpdateDeliverySelloutInvoiceTransformer(this))

    private val onUpdateSelectedPaymentMethods = StateStoreTransformer(UpdateSelectedPaymentMethodsTransformer())

    private val onCheckSubmitDelivery = StateStoreTransformer(CheckSubmitDeliveryTransformer(this))

    private val updateReceiptNumbersInDelivery = StateStoreTransformer(UpdateReceiptNumbersTransformer(this))

    private val updateDeliveryForStopover = StateStoreTransformer(SetDeliveryTransformer(this))

    private val createSigner = StateStoreTransformer(CreateSignerTransformer(this))

    private val submitDelivery = StateStoreTransformer(SubmitDeliveryTransformer(this))

    private val updateInDeliveries = StateStoreTransformer(UpdateDeliveriesTransformer(this))

    private val increaseDriverNumber = StateStoreTransformer(CompleteHandleTransformer(this))

    private val onCloseTimeoutDialog = StateStoreTransformer(TimeoutDialogClosedTransformerImpl(this))

    private val observePaidDebtNumber = StateStoreTransformer(UpdatePaidDebtTransformerImpl(this))

    private val observeUpdatePaidDebtNumber = StateStoreTransformer(UpdatePaidDebtNumberTransformerImpl(this))

    private val observeGetDebtNumber = StateStoreTransformer(GetDebtNumberTransformerImpl(this))

    /**
     * Every private transformer declared above is listed in exactly one of this array or
     * middleware, and each is reached only through them, so a new one that is left out never runs.
     * The getter builds a fresh array on every access.
     */
    override val transformers: Array<StateStoreTransformer<Action, Action>>
        get() = arrayOf(
            observeIncomeCashNumber, observeIncomeInvoiceNumber, observeNetworkState,
            observeSyncService, observePrinterManager, observeDeliverySession, observeStopover, observePremise,
            observeUserConfiguration, updateCurrentDeviceLanguage, onPaymentConfirmDialogClose,
            onPremisePaymentMethodChanged, onDriverPaymentMethodChanged, onPremiseMethodChanged,
            onDriverMethodChanged, onSaveClicked, onCancelDelivery, onConfirmDelivery, onDocumentPreviewClicked,
            onCloseBluetoothConnectingDialog, onPrintClicked, onConnectPrinterClicked, onPrintNextDocumentClicked,
            onCloseTimeoutDialog, onResetViewModel, observePaidDebtNumber
        )

    /**
     * UpdateSyncState is handled here by three entries, onSyncStateUpdated, onSyncFinished and
     * onConfigurationSyncFinished, so one sync state change can start several reactions.
     */
    override val middleware: Array<StateStoreTransformer<Action, Action>>
        get() = arrayOf(
            onUpdatedPrintableDocuments, onPrintNextDocument, onPremiseUpdated,
            onPremiseUpdatedLog, onPremiseAndDeliveryUpdated, syncPremise, syncUserConfiguration, syncCustomer,
            onSyncStateUpdated, onSyncFinished, onConfigurationSyncFinished, onSyncCustomerStateUpdated, onSyncStateUpdatedUserConfiguration,
            onUpdateDeliveryBuyoutInvoice, onUpdateDeliverySelloutInvoice, onUpdateSelectedPaymentMethods,
            onCheckSubmitDelivery, updateReceiptNumbersInDelivery, updateDeliveryForStopover, createSigner,
            submitDelivery, updateInDeliveries, increaseDriverNumber, onConnectDirectlyByAddress,
            observeUpdatePaidDebtNumber, observeGetDebtNumber
        )

    /**
     * Maps each action to a copy of the state; an action type not listed returns the state
     * unchanged. Start* sets a triggered flag, and the matching update sets the synced flag and
     * clears it. For nullable fields in UpdatePaymentMethodsChanged and UpdateReceiptNumbers, null
     * keeps the old value: a driverReceiptNumber of 12 with the other numbers null changes only
     * driverReceiptNumber. Opening the Bluetooth dialog clears connectedDirectly, and
     * ConnectDirectlyByAddress sets it.
     */
    override fun reduceState(previousState: PrintUiModel, action: Action): PrintUiModel {
        return when (action) {
            is UpdateNetworkState -> previousState.copy(networkState = action.networkState)
            is UpdateSyncState -> previousState.copy(syncState = action.syncState)
            is UpdatePrinterState -> previousState.copy(printerState = action.printerState)
            is UpdateSessionConfiguration -> previousState.copy(
                sessionConfiguration = action.sessionConfiguration,
                userConfigurationWasSynced = true,
                syncUserConfigurationTriggered = false
            )
            is UpdateDelivery -> previousState.copy(
                delivery = action.delivery,
                initDriversNote = action.delivery?.driversNote
            )
            is UpdateStopover -> previousState.copy(stopover = action.stopover)
            is UpdatePremise -> previousState.copy(
                premise = action.premise,
                premiseWasSynced = true,
                syncTriggered = false
            )
            is UpdatePremiseCustomer -> previousState.copy(
                customerWasSynced = true,
                syncCustomerTriggered = false
            )
            is UpdateCurrentDeviceLanguage -> previousState.copy(currentDeviceLanguage = action.currentDeviceLanguage)
            is UpdateIncomeCashNumber -> previousState.copy(incomeCashNumber = action.number)
            is UpdateIncomeInvoiceNumber -> previousState.copy(incomeInvoiceNumber = action.number)
            is UpdateSelectedPaymentMethods -> previousState.copy(
                premiseInvoiceSelected = action.selectedPremisePaymentInvoice,
                driverInvoiceSelected = action.selectedDriverPaymentInvoice
            )
            is UpdatePaymentMethodsChanged -> previousState.copy(
                premiseMethodPaymentChanged = action.premisePaymentMethodChanged
                    ?: previousState.premiseMethodPaymentChanged,
                driverMethodPaymentChanged = action.driverPaymentMethodChanged
                    ?: previousState.driverMethodPaymentChanged
            )
            is UpdateShowConfirmPaymentMethodChange -> previousState.copy(
                showConfirmMethodChangeDialog = action.showDialog,
                selectedPaymentMethodId = action.selectedPaymentMethodId
            )
            is StartSyncPremise -> previousState.copy(syncTriggered = true)
            is StartSyncUserConfiguration -> previousState.copy(syncUserConfigurationTriggered = true)
            is StartSyncCustomer -> previousState.copy(syncCustomerTriggered = true)
            is UpdateReceiptNumbers -> previousState.copy(
                driverReceiptNumber = action.driverReceiptNumber ?: previousState.driverReceiptNumber,
                premiseReceiptNumber = action.premiseReceiptNumber ?: previousState.premiseReceiptNumber,
                debtReceiptNumber = action.debtReceiptNumber ?: previousState.debtReceiptNumber
            )
            is ShowBluetoothConnectiongDialog -> previousState.copy(
                showBluetoothConnectingDialog = action.show,
                connectedDirectly = false
            )
            is ShowDialogDeliveryIsHandled -> previousState.copy(showDeliveryIsHandledDialog = action.show)
            // A digital-documents premise gets its documents rendered in the hidden view while the
            // confirm dialog is up, so confirming can make them into PDFs.
            is ShowDialogConfirmSubmitDelivery -> previousState.copy(showConfirmSubmitDeliveryDialog = action.show,
                showHiddenPrintedDocumentView = action.show && previousState.premise?.useDigitalDocuments == true)
            is AfterUpdateSubmitDelivery -> previousState.copy(afterUpdateSubmitDelivery = action.submitDelivery)
            is CompleteHandle -> previousState.copy(handleComplete = true)
            is UpdateGeneratedDocument -> previousState.copy(generatedDocument = action.document)
            is UpdatePrintableDocuments -> previousState.copy(printableDocuments = action.printableDocuments)
            is DropFirstDocumentInQueue -> {
                // Takes the head of the queue as the current document and keeps the rest: a queue
                // of A, B, C gives current A and queue B, C. An empty list gives current null and
                // an empty queue; a null queue stays null.
                val document = currentState.printableDocuments?.firstOrNull()
                previousState.copy(
                    printableDocuments = currentState.printableDocuments?.drop(1),
                    currentPrintedDocument = document
                )
            }
            is StopPrintDocuments -> previousState.copy(printableDocuments = null, currentPrintedDocument = null)
            is ResetViewModelAction -> PrintUiModel()
            is ConnectDirectlyByAddress -> previousState.copy(connectedDirectly = true)
            else -> previousState
        }
    }

    /**
     * Does nothing unless the remote config allows signatures; otherwise a DriverSignatureLoader
     * built on this presenter goes to the delivery session update.
     */
    @NewArchImplemetation
    fun addDriversSignature() {
        if (remoteConfig.allowSignatures) {
            deliverySession.update(DriverSignatureLoader(this))
        }
    }

    /**
     * With signatures allowed, stores the name, even null, in prefilledName and passes a
     * CustomerSignatureSaver with the raw data, the name or an empty string, and the new-contact
     * flag.
     */
    @NewArchImplemetation
    fun addCustomerSignature(data: ByteArray, signatoryName: String?, isNewContact: Boolean) {
        if (remoteConfig.allowSignatures) {
            prefilledName = signatoryName
            deliverySession.update(CustomerSignatureSaver(this, data, signatoryName ?: "", isNewContact))
        }
    }

    /**
     * Returns the second element of the first pair whose first element equals fileName exactly,
     * with case mattering; a null list or no match gives null, and with duplicate names the first
     * pair wins.
     */
    @NewArchImplemetation
    fun findDocumentBase64ByFilename(documents: List<Pair<String, String>>?, fileName: String): String? {
        return documents?.firstOrNull { (filename, _) ->
            fileName == filename
        }?.second
    }

    /**
     * Read again from remoteConfigManager on each access, so the signature checks use whatever
     * data the manager holds at call time.
     */
    val remoteConfig: DispecerRemoteConfig get() = remoteConfigManager.data

    /**
     * Member extension, so it can be called only where this presenter is in scope, and it uses the
     * presenter's deliveries. It reads the number field chosen by type, steps it up by one while
     * the numbers already used for that type contain it, and writes the result back. Example:
     * incomeCashNumber 5 with used numbers 5, 6 and 8 goes to 6, then 7, and 7 is stored. An
     * unsupported type throws before any field changes; a null number stays null.
     */
    fun Delivery.ensureNonDuplicatedReceiptNumber(type: String) {
        val deliveriesReceiptNumbers = deliveries.getDeliveriesReceiptNumbers(type)
        var value = if (type == ReceiptNumber.TYPE_INCOME_CASH) {
            incomeCashNumber
        } else if (type == ReceiptNumber.TYPE_INCOME_INVOICE) {
            incomeInvoiceNumber
        } else if (type == ReceiptNumber.TYPE_EXPENSE_CASH) {
            expenseCashNumber
        } else if (type == ReceiptNumber.TYPE_EXPENSE_INVOICE) {
            expenseInvoiceNumber
        } else if (type == ReceiptNumber.TYPE_EXPENSE_CASH_DEBT) {
            expenseCashDebtNumber
        } else {
            throw IllegalStateException("Unsupported receipt number type $type for ensure non duplicated number")
        }
        // Kept to tell afterwards whether the number had to move.
        val initialValue = value
        while (value != null && deliveriesReceiptNumbers.contains(value)) {
            ++value
            // Throws as soon as the stepped value equals Long.MAX_VALUE, so the next increment can
            // never wrap round to a negative number.
            if (value == Long.MAX_VALUE) {
                throw IllegalStateException("Current number is equal to max long value")
            }
        }
        // Writes back through the same type mapping; a type that passed the first chain always
        // matches here, so the final else is never reached.
        if (type == ReceiptNumber.TYPE_INCOME_CASH) {
            incomeCashNumber = value
        } else if (type == ReceiptNumber.TYPE_INCOME_INVOICE) {
            incomeInvoiceNumber = value
        } else if (type == ReceiptNumber.TYPE_EXPENSE_CASH) {
            expenseCashNumber = value
        } else if (type == ReceiptNumber.TYPE_EXPENSE_INVOICE) {
            expenseInvoiceNumber = value
        } else if (type == ReceiptNumber.TYPE_EXPENSE_CASH_DEBT) {
            expenseCashDebtNumber = value
        } else {
            throw IllegalStateException("Unsupported receipt number type $type for ensure non duplicated number")
        }
        // Only a moved number is reported, both in the local log and through logWarningUseCase on
        // viewModelScope; the launch returns at once, so the caller does not wait for that log.
        if (initialValue != value) {
            val message = String.format("Duplicated receipt number exist.\nDuplicated value: %s\nNew value: %s", initialValue, value)
            Timber.w(message)
            viewModelScope.launch {
                logWarningUseCase(LogWarningUseCase.Params(message))
            }
        }
    }

    /**
     * Creates the presenter with its no-argument constructor; its services come from the injector
     * delegates, not from the factory.
     */
    class Factory : PresenterFactory<PrintPresenter>() {
        override fun newInstance(): PrintPresenter = PrintPresenter()
    }
}
