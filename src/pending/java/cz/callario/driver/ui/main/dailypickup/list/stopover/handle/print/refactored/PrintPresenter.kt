package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import androidx.lifecycle.viewModelScope

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.datamodel.persisted.ReceiptNumber
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.logger.domain.usecase.LogBarelScansUseCase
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

import java.util.UUID

import kotlinx.coroutines.launch

import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action

import timber.log.Timber

class PrintPresenter : BaseSessionPresenter<PrintUiModel>() {

    @Volatile
    private var driverNumberWasIncremented = false

    var prefilledName: String? = null

    override val initialState = PrintUiModel()

    private val networkService: NetworkService by injector.instance()
    private val deliverySession: DeliverySession by injector.instance()
    private val receiptNumbers: ReceiptNumbers by injector.instance()
    private val sessionConfig: SessionConfig by injector.instance()
    private val stopovers: Stopovers by injector.instance()
    private val syncService: SyncService by injector.instance()
    private val pendingSync: PendingSynchronizations by injector.instance()
    private val deliveries: Deliveries by injector.instance()
    val printReceiptCreator: PrintReceiptCreatorCzech by injector.instance()
    private val printerManager: PrinterManager by injector.instance()
    val printingManager: PrintingManager by injector.instance()
    private val localizator: Localizator by injector.instance()
    private val customers: Customers by injector.instance()
    private val sharedPreferencesManager: SharedPreferencesManager by injector.instance()
    private val remoteConfigManager: RemoteConfigManager by injector.instance()
    private val location: LocationService by injector.instance()
    private val logPremiseSyncEventUseCase: LogPremiseSyncEventUseCase by injector.instance()
    private val logWarningUseCase: LogWarningUseCase by injector.instance()
    private val logBarelScansUseCase: LogBarelScansUseCase by injector.instance()

    private val loadSignatureUseCase: LoadSignatureUseCase by injector.instance()
    private val saveSignatureUseCase: SaveSignatureUseCase by injector.instance()
    private val createContactSignerUseCase: CreateContactSignerUseCase by injector.instance()

    private val observeNetworkState = viewStartedTransformer {
        networkService.observeNetworkState().map {
            UpdateNetworkState(it)
        }
    }

    private val observeSyncService = viewStartedTransformer {
        syncService.onStateChanged() {
            UpdateSyncState(it)
        }
    }

    private val observePrinterManager = viewStartedTransformer {
        printerManager.onStateChanged {
            UpdatePrinterState(it)
        }
    }

    private val observeDeliverySession = viewStartedTransformer {
        deliverySession.onDeliveryUpdated {
            UpdateDelivery(it)
        }
    }

    private val observeStopover = viewStartedTransformer {
        stopovers.onStopoverUpdated {
            UpdateStopover(it)
        }
    }

    private val observePremise = viewStartedTransformer {
        stopovers.onPremiseUpdated {
            UpdatePremise(it)
        }
    }

    private val observeUserConfiguration = viewStartedTransformer {
        sharedPreferencesManager.onUserDataUpdated {
            UpdateSessionConfiguration(it)
        }
    }

    private val updateCurrentDeviceLanguage = viewStartedTransformer {
        sharedPreferencesManager.onLanguageUpdated {
            UpdateCurrentDeviceLanguage(it)
        }
    }

    private val observeIncomeCashNumber = viewStartedTransformer {
        receiptNumbers.onIncomeCashNumberUpdated { UpdateIncomeCashNumber(it) }
    }

    private val observeIncomeInvoiceNumber = viewStartedTransformer {
        receiptNumbers.onIncomeInvoiceNumberUpdated { UpdateIncomeInvoiceNumber(it) }
    }

    private val onPaymentConfirmDialogClose = flatMapTransformer<OnPaymentConfirmDialogClose> {
        if (!it.positiveClicked) {
            UpdateShowConfirmPaymentMethodChange(showDialog = false)
        } else {
            UpdateSelectedPaymentMethods(
                selectedPremisePaymentInvoice = it.selectedPremisePaymentInvoice,
                selectedDriverPaymentInvoice = it.selectedDriverPaymentInvoice
            )
        }
    }

    private val onPremisePaymentMethodChanged = flatMapTransformer<OnPremisePaymentMethodChanged> { action ->
        withNewState("OnPremisePaymentMethodChanged") { currentState ->
            val isCurrentAllowedPaymentMethod = currentState.delivery?.allowedPaymentMethods?.firstOrNull { allowedPaymentMethod ->
                allowedPaymentMethod.id == currentState.selectedPremisePaymentInvoice?.id
            }
            // If the method already selected is among the delivery's allowed methods, the new
            // choice is applied at once. Otherwise a confirmation dialog is shown instead, and the
            // choice is applied only after a positive click.
            if (isCurrentAllowedPaymentMethod != null) {
                Timber.d("we have allowed payment methods but is by default")
                UpdateSelectedPaymentMethods(
                    selectedPremisePaymentInvoice = action.paymentInvoiceItemUi,
                    selectedDriverPaymentInvoice = currentState.selectedDriverPaymentInvoice
                )
            } else {
                Timber.d("we have allowed payment methods and use some other payment method")
                UpdateShowConfirmPaymentMethodChange(
                    showDialog = true,
                    selectedPaymentMethodId = action.paymentInvoiceItemUi.id
                )
            }
        }
    }

    private val onDriverPaymentMethodChanged = flatMapTransformer<OnDriverPaymentMethodChanged> { action ->
        withNewState("OnDriverPaymentMethodChanged") { currentState ->
            val isCurrentAllowedPaymentMethod = currentState.delivery?.allowedPaymentMethods?.firstOrNull { allowedPaymentMethod ->
                allowedPaymentMethod.id == currentState.selectedDriverPaymentInvoice?.id
            }
            if (isCurrentAllowedPaymentMethod != null) {
                Timber.d("we have allowed payment methods but is by default")
                UpdateSelectedPaymentMethods(
                    selectedPremisePaymentInvoice = currentState.selectedPremisePaymentInvoice,
                    selectedDriverPaymentInvoice = action.paymentInvoiceItemUi
                )
            } else {
                Timber.d("we have allowed payment methods and use some other payment method")
                UpdateShowConfirmPaymentMethodChange(
                    showDialog = true,
                    selectedPaymentMethodId = action.paymentInvoiceItemUi.id
                )
            }
        }
    }

    private val onPremiseMethodChanged = flatMapTransformer<OnIndividualPremiseMethodChanged> {
        UpdatePaymentMethodsChanged(premisePaymentMethodChanged = true)
    }

    private val onDriverMethodChanged = flatMapTransformer<OnIndividualDriverMethodChanged> {
        UpdatePaymentMethodsChanged(driverPaymentMethodChanged = true)
    }

    private val onSaveClicked = flatMapTransformer<OnSaveClicked> { action ->
        withNewState("On SaveClicked") { oldState ->
            val newDelivery = oldState.delivery?.addDriverNote(action.driverNotes)
            // The driver note and both receipt numbers are stored before the confirm dialog opens,
            // so confirming works with the values shown on screen.
            UpdateDelivery(newDelivery) thenSend UpdateIncomeCashNumber(action.incomeNumber) thenSend
                UpdateIncomeInvoiceNumber(action.premiseNumber) thenSend ShowDialogConfirmSubmitDelivery(show = true)
        }
    }

    private val onCancelDelivery = flatMapTransformer<OnCancelDelivery> {
        ResetViewModelAction
    }

    private val onConfirmDelivery = flatMapTransformer<OnConfirmDelivery> {
        withNewState("OnConfirmDelivery") { currentState ->
            send(UpdateReceiptNumbers(
                premiseReceiptNumber = currentState.premiseReceiptNumber,
                debtReceiptNumber = currentState.debtReceiptNumber,
                driverReceiptNumber = currentState.driverReceiptNumber))
            // The receipt numbers in the state are sent on for processing, and only then does the
            // page move on.
            PrintUiModel.UpdateSession.NextPage
        }
    }

    private val onDocumentPreviewClicked = flatMapTransformer<OnDocumentPreviewClicked> { action ->
        withNewState("OnDocumentPreviewClicked") {
            send(UpdateGeneratedDocument(action.printDocument))
            PrintUiModel.UpdateSession.NextPage
        }
    }

    private val onCloseBluetoothConnectingDialog = flatMapTransformer<OnCloseBluetoothConnectingDialog> {
        if (it.reconnect) {
            OnConnectDirectlyByAddress(it.address) thenSend ShowBluetoothConnectiongDialog(false)
        } else {
            ShowBluetoothConnectiongDialog(false)
        }
    }

    private val onPrintClicked = flatMapTransformer<OnPrintClicked> { action ->
        if (action.printerAddress == null) {
            ShowBluetoothConnectiongDialog(true)
        } else {
            withNewState("On print clicked") { state ->
                val documents = state.printableDocuments ?: emptyList()
                // The connection is marked as Connected before the queue is stored, so
                // printingManager sees Connected before the first Paused state.
                printingManager.updateConnectionState(PrintingManager.State.Connected)
                if (documents.isNotEmpty()) {
                    // Printing only starts when there is at least one document. An empty list is
                    // stored, but OnPrintNextDocument is not sent, so the reset and completion
                    // branch never runs from here.
                    UpdatePrintableDocuments(documents) thenSend OnPrintNextDocument(action.printerAddress)
                } else {
                    UpdatePrintableDocuments(documents)
                }
            }
        }
    }

    private val onPrintNextDocumentClicked = flatMapTransformer<OnPrintNextDocumentClicked> {
        OnDocumentPreviewClicked(it.printDocument)
    }

    private val onResetViewModel = flatMapTransformer<OnResetViewModel> {
        ResetViewModelAction
    }

    private val onConnectPrinterClicked = flatMapTransformer<OnConnectPrinterClicked> { action ->
        if (action.address == null) {
            ShowBluetoothConnectiongDialog(true)
        } else {
            withNewState("OnConnectPrinterClicked") {
                UpdatePrinterState(PrinterManager.State.Disconnected) thenSend OnConnectDirectlyByAddress(action.address)
            }
        }
    }

    private val onUpdatedPrintableDocuments = flatMapTransformer<OnUpdatedPrintableDocuments> { action ->
        UpdatePrintableDocuments(action.printableDocuments)
    }

    private val onConnectDirectlyByAddress = flatMapTransformer<OnConnectDirectlyByAddress> { action ->
        withNewState("On connect directly by address") {
            // Connecting is set before the real connection attempt, so observers of
            // printingManager never see the attempt without that state.
            printingManager.updateConnectionState(PrintingManager.State.Connecting)
            printerManager.connectDirectlyByAddress(action.address)
            ConnectDirectlyByAddress(action.address)
        }
    }

    private val onPrintNextDocument = flatMapTransformer<OnPrintNextDocument> { action ->
        withNewState("On print next document") { oldState ->
            val document = oldState.printableDocuments?.firstOrNull()
            if (document != null) {
                printingManager.updateConnectionState(PrintingManager.State.Paused(document))
                // The first document is taken out of the queue before it is handed to the printer
                // client. The next OnPrintNextDocument then picks the following document. An empty
                // or null queue counts as finished: the view model is reset and the handle is
                // completed.
                DropFirstDocumentInQueue() thenSend OpenTlstavkaPrinterClient(
                    config = oldState.deliverySessionConfig?.toPrinterSessionConfig(
                        address = action.address,
                        printLabels = 0
                    ), printable = document
                )
            } else {
                Timber.d("printable documents are null, close everything createvm")
                printingManager.updateConnectionState(PrintingManager.State.ReadyForNewDelivery)
                ResetViewModelAction thenSend CompleteHandle()
            }
        }
    }

    private val onPremiseUpdated = plainTransformer<OnPremiseUpdated> { action ->
        Timber.d("Consuming  on premise update")
        withNewState("On premise updated") { oldState ->
            oldState.premise?.run {
                Timber.d("Stopping uppert")
                // The pending upload for the previous premise is stopped by its syncId before the
                // premise is replaced, so it cannot overwrite the updated premise.
                pendingSync.stopUploadPendingWithName(syncId.toString())
            }
            StopPrintDocuments thenSend UpdatePremise(action.premise)
        }
    }

    /**
     * This reacts to the same OnPremiseUpdated action as onPremiseUpdated. It only logs barrel
     * scans, comparing the scans on the new premise with the scans on the current delivery, and
     * then stops printing.
     */
    private val onPremiseUpdatedLog = flatMapTransformer<OnPremiseUpdated> { action ->
        withNewState("On premise updated log") { oldState ->
            viewModelScope.launch {
                logBarelScansUseCase(
                    LogBarelScansUseCase.Params(
                        customerBarrelScans = action.premise?.barrelScans,
                        localBarrelScans = oldState.delivery?.barrelScans
                    )
                )
            }
            StopPrintDocuments
        }
    }

    private val onPremiseAndDeliveryUpdated = plainTransformer<OnPremiseAndDeliveryUpdated> { action: OnPremiseAndDeliveryUpdated ->
        Timber.d("Consuming on premise and delivery update")
        withNewState("On premise and delivery  updated") {
            // The pending upload for this delivery's syncId is stopped, and the delivery is stored
            // with useForPendingUpload = false, so the incoming server version is not queued for
            // upload again. OnPremiseUpdated is sent last so the premise-update handlers still
            // run.
            val newDelivery = action.delivery.fixExpensesCashInvoiceNone()
            Timber.d("New delivery Premise syncId " + newDelivery.syncId.toString())
            pendingSync.stopUploadPendingWithName(newDelivery.syncId.toString())
            StopPrintDocuments thenSend UpdatePremise(action.premise) thenSend
                UpdateDelivery(newDelivery, useForPendingUpload = false) thenSend OnPremiseUpdated(action.premise)
        }
    }

    private val syncPremise = flatMapTransformer<DoSync> {
        withNewState("Sync premise") { state ->
            Timber.d("Syncing premise again")
            viewModelScope.launch {
                logPremiseSyncEventUseCase(LogPremiseSyncEventUseCase.Params(state.premise, syncCustomer = true))
            }
            // The forced-sync flag is cleared and the premise path is updated with a blocking call
            // before the sync actions are sent. The sync therefore runs on data that has already
            // been stored.
            deliveries.setForceSync(false)
            state.premise?.let { stopovers.premisePathStopoverUpdatedBlocking(it) }
            StopPrintDocuments thenSend StartSyncPremise thenSend syncService.syncAndThen() thenSend OnSynchronized
        }
    }

    /**
     * All three sync transformers react to the same DoSync action, so a single DoSync starts the
     * premise, user configuration and customer syncs together.
     */
    private val syncUserConfiguration = flatMapTransformer<DoSync> {
        withNewState("Sync userconfiguration") {
            syncService.syncUserConfiguration() thenSend StartSyncUserConfiguration thenSend OnSynchronizedUserConfiguration
        }
    }

    private val syncCustomer = flatMapTransformer<DoSync> {
        withNewState("Sync customer") {
            Timber.d("Syncing only customer")
            StartSyncCustomer thenSend SyncOnceAndClearAfterWhile() thenSend OnSynchronizedCustomers
        }
    }

    private val onSyncStateUpdated = flatMapTransformer<OnSynchronized> {
        withNewState("On synced") { oldState: PrintUiModel ->
            printingManager.updateConnectionState(PrintingManager.State.ReadyForNewDelivery)
            Timber.d("sync state updated  on premise updatd createvm")
            val allowedPaymentMethods = oldState.premise?.allowedPaymentMethods
            // The selected premise payment method is rebuilt from the delivery's paymentMethodId
            // only when the premise allows at least one payment method. If no stored method
            // matches, the item gets a null label.
            if (!allowedPaymentMethods.isNullOrEmpty()) {
                val getPaymentMethodFromDb = customers.getPaymentMethod(oldState.delivery?.paymentMethodId)
                val paymentModeItem = PaymentModeItem(
                    methodName = getPaymentMethodFromDb?.getLabel(localizator),
                    id = oldState.delivery?.paymentMethodId)

                CompleteHandle() thenSend PrintUiModel.UpdateSession.NextPage thenSend UpdateSelectedPaymentMethods(
                    selectedPremisePaymentInvoice = paymentModeItem,
                    selectedDriverPaymentInvoice = oldState.selectedDriverPaymentInvoice
                )
            } else {
                CompleteHandle() thenSend PrintUiModel.UpdateSession.NextPage
            }
        }
    }

    private val onSyncCustomerStateUpdated = flatMapTransformer<OnSynchronizedCustomers> {
        withNewState("sync customer updated") {
            Timber.d("SyncCustumer updated??")
            StopPrintDocuments thenSend StartPrintingForDelivery
        }
    }

    private val onSyncStateUpdatedUserConfiguration = flatMapTransformer<OnSynchronizedUserConfiguration> {
        withNewState("Usr config sync updatd") { oldState ->
            val premise = oldState.premise
            // When a premise is known, the delivery is copied with a fresh random syncId and is
            // tied to that premise's syncId and id, so it is treated as a new record rather than
            // as an update of the old one.
            val newDeliveryData = if (premise != null) {
                oldState.delivery?.copy(
                    syncId = UUID.randomUUID(),
                    premiseSyncId = premise.syncId,
                    customerId = premise.id
                )
            } else {
                oldState.delivery
            }
            printingManager.updateConnectionState(PrintingManager.State.ReadyForNewDelivery)
            CompleteHandle() thenSend PrintUiModel.UpdateSession.NextPage thenSend UpdateDelivery(newDeliveryData)
        }
    }

    private val onUpdateDeliveryBuyoutInvoice = flatMapTransformer<OnUpdateDeliveryBuyoutInvoice> { action ->
        withNewState("OnUpdate delivery buyout") { oldState ->
            UpdateDelivery(oldState.delivery?.copy(amountPaid = action.amount)) thenSend PrintUiModel.UpdateSession.NextPage
        }
    }

    private val onUpdateDeliverySelloutInvoice = flatMapTransformer<OnUpdateDeliverySelloutInvoice> { action ->
        withNewState("OnUpdate delivery sellout") { oldState ->
            val newDelivery = oldState.delivery?.let { it.copy(amountPaid = it.amountPaid + action.amount) }
            UpdateDelivery(newDelivery) thenSend PrintUiModel.UpdateSession.NextPage
        }
    }

    private val onUpdateSelectedPaymentMethods = flatMapTransformer<UpdateSelectedPaymentMethods> {
        UpdateShowConfirmPaymentMethodChange(showDialog = false)
    }

    private val onCheckSubmitDelivery = flatMapTransformer<OnCheckSubmitDelivery> {
        withNewState("OnCheckSubmitDelivery") {
            PrintUiModel.UpdateSession.NextPage
        }
    }

    private val updateReceiptNumbersInDelivery = flatMapTransformer<UpdateReceiptNumbers> { action ->
        withNewState("UpdateReceiptNumbers") { oldState ->
            val newDelivery = oldState.delivery?.apply {
                expenseCashNumber = action.premiseReceiptNumber ?: expenseCashNumber
                incomeCashNumber = action.driverReceiptNumber ?: incomeCashNumber
                expenseCashDebtNumber = action.debtReceiptNumber ?: expenseCashDebtNumber
                ensureNonDuplicatedReceiptNumber(ReceiptNumber.TYPE_EXPENSE_CASH)
                ensureNonDuplicatedReceiptNumber(ReceiptNumber.TYPE_INCOME_CASH)
                ensureNonDuplicatedReceiptNumber(ReceiptNumber.TYPE_EXPENSE_CASH_DEBT)
            }
            // useForPendingUpload = false stops this update from being queued for upload. The
            // upload for the submitted delivery is created later by submitDelivery from the
            // delivery passed along in CreateSigner.
            UpdateDelivery(newDelivery, useForPendingUpload = false) thenSend CreateSigner(newDelivery)
        }
    }

    private val updateDeliveryForStopover = flatMapTransformer<UpdateDeliveryForStopover> {
        UpdateDelivery(currentState.delivery)
    }

    private val createSigner = flatMapTransformer<CreateSigner> { action ->
        Timber.d("createSigner call")
        ignite {
            // If the action carries no delivery, the delivery from the session is used, so a
            // signer is always created for some delivery.
            val currentDeliveryData: Delivery = action.delivery ?: deliverySession.delivery
            val result: CreateContactSignerUseCase.Result? = createContactSignerUseCase(CreateContactSignerUseCase.Params(
                CreateContactSignerUseCase.CreateContactSignerData(
                    premiseId = currentDeliveryData.premiseFk,
                    signer = null,
                    premiseSignature = currentDeliveryData.premiseSignatureFileName,
                    driverSignature = currentDeliveryData.driverSignatureFileName
                )
            ))
            // A failure while deleting the stored signature pictures is logged and swallowed, so
            // submission still goes ahead.
            try {
                result?.deleteStoredPictures()
            } catch (ex: Exception) {
                Timber.e(ex)
            }
            SubmitDelivery(delivery = currentDeliveryData)
        }
    }

    private val submitDelivery = flatMapTransformer<SubmitDelivery> { action ->
        if (action.delivery == null) {
            StopPrintDocuments
        } else {
            CreatePendingUploadDelivery(action.delivery) thenSend UpdateSubmitDelivery
        }
    }

    private val updateInDeliveries = flatMapTransformer<UpdateSubmitDelivery> {
        AfterUpdateSubmitDelivery(submitDelivery = true) thenSend UpdateDelivery(
            currentState.delivery?.copy(submitted = true)
        ) thenSend IncreaseDriverNumber
    }

    private val increaseDriverNumber = flatMapTransformer<IncreaseDriverNumber> {
        // the driver's number is raised only once per handled delivery
        if (driverNumberWasIncremented) {
            ShowDialogDeliveryIsHandled()
        } else {
            driverNumberWasIncremented = true
            ShowDialogDeliveryIsHandled() thenSend StartPrintingForDelivery
        }
    }

    private val onCloseTimeoutDialog = flatMapTransformer<OnCloseTimeoutDialog> {
        SyncOnceAndClearAfterWhile()
    }

    private val observePaidDebtNumber = flatMapTransformer<GetPaidDebtNumber> {
        withNewState("Get paid debt number") {
            GetIncomeOutcomeHandle
        }
    }

    private val observeUpdatePaidDebtNumber = flatMapTransformer<UpdateOutcomeNumber> { action: UpdateOutcomeNumber ->
        ignite {
            Timber.d("We are about receipt numbers updating")
            sessionConfig.updatePaidDebtNumbers(
                incomeNumber = action.sessionConfig?.incomeInvoiceNumber,
                outcomeInvoiceNumber = action.sessionConfig?.expenseInvoiceNumber,
                outcomeNumber = action.sessionConfig?.expenseCashNumber,
                outCash = action.sessionConfig?.expenseInvoiceNumber,
                paidDebtNumber = action.paidDebtNumber
            )
        }
    }

    private val observeGetDebtNumber = flatMapTransformer<GetIncomeOutcomeHandle> {
        UpdateOutcomeNumber(sessionConfig = currentState.deliverySessionConfig)
    }

    /**
     * Transformers handle actions coming from the view, and middleware handles actions sent inside
     * the store. A transformer that is not listed here never runs.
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

    override val middleware: Array<StateStoreTransformer<Action, Action>>
        get() = arrayOf(
            onUpdatedPrintableDocuments, onPrintNextDocument, onPremiseUpdated,
            onPremiseUpdatedLog, onPremiseAndDeliveryUpdated, syncPremise, syncUserConfiguration, syncCustomer,
            onSyncStateUpdated, onSyncCustomerStateUpdated, onSyncStateUpdatedUserConfiguration,
            onUpdateDeliveryBuyoutInvoice, onUpdateDeliverySelloutInvoice, onUpdateSelectedPaymentMethods,
            onCheckSubmitDelivery, updateReceiptNumbersInDelivery, updateDeliveryForStopover, createSigner,
            submitDelivery, updateInDeliveries, increaseDriverNumber, onConnectDirectlyByAddress,
            observeUpdatePaidDebtNumber, observeGetDebtNumber
        )

    override fun reduceState(previousState: PrintUiModel, action: Action): PrintUiModel {
        return when (action) {
            is UpdateNetworkState -> previousState.copy(networkState = action.networkState)
            is UpdateSyncState -> previousState.copy(syncState = action.syncState)
            is UpdatePrinterState -> previousState.copy(printerState = action.printerState)
            is UpdateSessionConfiguration -> previousState.copy(
                deliverySessionConfig = action.sessionConfiguration,
                userConfigurationSynchronized = true,
                userConfigurationSyncing = false
            )
            is UpdateDelivery -> previousState.copy(
                delivery = action.delivery,
                driversNote = action.delivery?.driversNote
            )
            is UpdateStopover -> previousState.copy(stopover = action.stopover)
            is UpdatePremise -> previousState.copy(
                premise = action.premise,
                premiseSynchronized = true,
                premiseSyncing = false
            )
            is UpdatePremiseCustomer -> previousState.copy(
                customerSynchronized = true,
                customerSyncing = false
            )
            is UpdateCurrentDeviceLanguage -> previousState.copy(currentDeviceLanguage = action.currentDeviceLanguage)
            is UpdateIncomeCashNumber -> previousState.copy(incomeCashNumber = action.number)
            is UpdateIncomeInvoiceNumber -> previousState.copy(incomeInvoiceNumber = action.number)
            is UpdateSelectedPaymentMethods -> previousState.copy(
                selectedPremisePaymentInvoice = action.selectedPremisePaymentInvoice,
                selectedDriverPaymentInvoice = action.selectedDriverPaymentInvoice
            )
            is UpdatePaymentMethodsChanged -> previousState.copy(
                premiseMethodPaymentChanged = action.premisePaymentMethodChanged
                    ?: previousState.premiseMethodPaymentChanged,
                driverMethodPaymentChanged = action.driverPaymentMethodChanged
                    ?: previousState.driverMethodPaymentChanged
            )
            is UpdateShowConfirmPaymentMethodChange -> previousState.copy(
                showConfirmPaymentMethodChange = action.showDialog,
                selectedPaymentMethodId = action.selectedPaymentMethodId
            )
            is StartSyncPremise -> previousState.copy(premiseSyncing = true)
            is StartSyncUserConfiguration -> previousState.copy(userConfigurationSyncing = true)
            is StartSyncCustomer -> previousState.copy(customerSyncing = true)
            is UpdateReceiptNumbers -> previousState.copy(
                driverReceiptNumber = action.driverReceiptNumber ?: previousState.driverReceiptNumber,
                premiseReceiptNumber = action.premiseReceiptNumber ?: previousState.premiseReceiptNumber,
                debtReceiptNumber = action.debtReceiptNumber ?: previousState.debtReceiptNumber
            )
            is ShowBluetoothConnectiongDialog -> previousState.copy(
                showBluetoothConnectingDialog = action.show,
                connectingDirectlyByAddress = false
            )
            is ShowDialogDeliveryIsHandled -> previousState.copy(showDialogDeliveryIsHandled = true)
            is ShowDialogConfirmSubmitDelivery -> previousState.copy(showDialogConfirmSubmitDelivery = action.show)
            is AfterUpdateSubmitDelivery -> previousState.copy(submitDelivery = action.submitDelivery)
            is CompleteHandle -> previousState.copy(handleCompleted = true)
            is UpdateGeneratedDocument -> previousState.copy(generatedDocument = action.document)
            is UpdatePrintableDocuments -> previousState.copy(printableDocuments = action.printableDocuments)
            is DropFirstDocumentInQueue -> {
                // This reads currentState rather than previousState. The dropped document and the
                // shortened queue therefore come from the store's current state, and previousState
                // supplies only the other fields.
                val document = currentState.printableDocuments?.firstOrNull()
                previousState.copy(
                    printableDocuments = currentState.printableDocuments?.drop(1),
                    printingDocument = document
                )
            }
            is StopPrintDocuments -> previousState.copy(printableDocuments = null, printingDocument = null)
            is ResetViewModelAction -> PrintUiModel()
            is ConnectDirectlyByAddress -> previousState.copy(connectingDirectlyByAddress = true)
            else -> previousState
        }
    }

    @NewArchImplemetation
    fun addDriversSignature() {
        // Signatures are only recorded when remote config allows them. Otherwise the call does
        // nothing.
        if (remoteConfig.allowSignatures) {
            deliverySession.update {
                // The file name is built from the current time in whole seconds, so two signatures
                // made within the same second get the same name.
                withDriversSignatureFilename(driverSignature = "signature_${(System.currentTimeMillis() / 1000L)}")
            }
        }
    }

    @NewArchImplemetation
    fun addCustomerSignature(data: ByteArray, signatoryName: String?, isNewContact: Boolean) {
        if (remoteConfig.allowSignatures) {
            prefilledName = signatoryName
            deliverySession.update {
                withCustomerSignatureFileName(
                    customerSignature = saveSignatureUseCase(SaveSignatureUseCase.Params(data, "customer_$id")).path,
                    signatoryName = signatoryName,
                    createNewContact = isNewContact
                )
            }
        }
    }

    @NewArchImplemetation
    private fun findDocumentBase64ByFilename(documents: List<Pair<String, String>>?, fileName: String): String? {
        return documents?.firstOrNull { (filename, _) ->
            fileName == filename
        }?.second
    }

    val remoteConfig: DispecerRemoteConfig get() = remoteConfigManager.data

    /**
     * Makes this delivery's receipt number of the given type unique against every number of that
     * type already stored in deliveries. It changes the delivery in place and returns nothing, so
     * callers read the result from the delivery itself. Only the five types branched on below are
     * accepted; any other type throws IllegalStateException before anything is written.
     */
    private fun Delivery.ensureNonDuplicatedReceiptNumber(type: String) {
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
        val initialValue = value
        // A null number is left as it is and is never compared. A taken number is raised by one
        // until it is free. For example, if stored numbers are 5, 6 and 7 and the delivery holds
        // 5, the loop stops at 8. Taken numbers that are not consecutive are not skipped in bulk;
        // the loop steps through them one at a time.
        while (value != null && deliveriesReceiptNumbers.contains(value)) {
            ++value
            // The check runs after the increment, so reaching Long.MAX_VALUE throws instead of
            // letting the next ++ wrap round to a negative number. The value Long.MAX_VALUE itself
            // is never assigned.
            if (value == Long.MAX_VALUE) {
                throw IllegalStateException("Current number is equal to max long value")
            }
        }
        // The adjusted value is written back to the same field it was read from. The read and the
        // write must cover the same set of types, or a number would be checked under one field and
        // stored under another.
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
        // The change is only logged and reported, and the delivery keeps the new number. The
        // warning use case is launched on viewModelScope, so it is not awaited and is cancelled
        // along with the presenter.
        if (initialValue != value) {
            val message = String.format("Duplicated receipt number exist.\nDuplicated value: %s\nNew value: %s", initialValue, value)
            Timber.w(message)
            viewModelScope.launch {
                logWarningUseCase(LogWarningUseCase.Params(message))
            }
        }
    }

    class Factory : PresenterFactory<PrintPresenter>() {
        override fun newInstance(): PrintPresenter = PrintPresenter()
    }
}
