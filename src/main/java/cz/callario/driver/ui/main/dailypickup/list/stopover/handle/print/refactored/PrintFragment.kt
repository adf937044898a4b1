/*
 * Drives the screen where a driver finishes handling a delivery at a stopover: payment methods,
 * which documents to print, the customer signature, and confirming the delivery or submitting an
 * exception. The PrintPresenter pushes PrintUiModel state, which reaches the views through the
 * observers set up in onPresenterConnected and through onViewModelChanged; clicks and dialog
 * answers go back as events through dispatch. Dialogs are chained by request codes: each one
 * targets this fragment, and its answer arrives in onDialogResult or onBottomSheetResult, which
 * dispatches the next event or opens the next dialog. When the model asks for it, previews of the
 * buyout, sellout and packages documents are built in a hidden layout, and confirming the delivery
 * turns those views into base64 PDFs that travel with the confirm event.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton

import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.config.AppConfig
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.documents.domain.usecase.ConvertViewToBase64UseCase
import cz.callario.driver.model.printing.datamodel.PrintDocument
import cz.callario.driver.model.printing.datamodel.PrinterState
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.signatures.system.view.SignatureDialog
import cz.callario.driver.ui.base.common.BaseBottomSheetFragment
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.BaseModelFragment
import cz.callario.driver.ui.bluetoothprinter.BluetoothPrinterDialog
import cz.callario.driver.ui.dialog.PrintingDocumentPreviewDialog
import cz.callario.driver.ui.dialog.SimpleConfirmationDialog
import cz.callario.driver.ui.dialog.SimpleErrorDialog
import cz.callario.driver.ui.dialog.SimpleInformationDialog
import cz.callario.driver.ui.main.dailypickup.list.stopover.exception.StopoverExceptionBottomSheet
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.handledebt.HandlePickupRecordDebtActivity
import cz.callario.driver.ui.views.PrintingDocumentPreviewView
import cz.callario.driver.util.toBigDecimalOrNull
import cz.callario.driver.util.datamodel.hasSomeDeals
import cz.callario.driver.util.datamodel.hasSomeDifference
import cz.callario.driver.util.datamodel.isBuyoutLimitExceeded
import cz.callario.driver.util.datamodel.isOrangeOrPET
import cz.callario.driver.util.datamodel.isPremiseCountry
import cz.callario.driver.util.datamodel.isSellLimitExceeded
import cz.callario.driver.util.view.currencyEnum
import cz.callario.driver.util.view.setEnabledForAllItems
import cz.callario.driver.util.view.visible

import kotlinx.android.synthetic.main.fragment_handle_print.*

import kotlinx.coroutines.launch

import org.telnebex.presenter.PresenterFactory

import timber.log.Timber

/**
 * Implements both result listener interfaces, so dialogs and bottom sheets that set this fragment
 * as their target report their answers back here.
 */
class PrintFragment : BaseModelFragment<PrintUiModel, PrintPresenter>(),
        BaseDialogFragment.DialogResultListener,
        BaseBottomSheetFragment.BottomSheetResultListener {

    companion object {
        /**
         * Request codes share one when block in onDialogResult, so they must not clash with each
         * other, with the literal 1010 handled there, or with
         * BluetoothPrinterDialog.REQUEST_BLUETOOTH_CONNECTING.
         */
        private const val REQUEST_PAYMENT_METHOD_CHANGE = 1000
        private const val REQUEST_CONFIRM_DELIVERY_SUBMIT = 1001

        private const val REQUEST_CODE_PRINT_DOCUMENT = 1003
        private const val REQUEST_CODE_EXCEPTION_BOTTOM_SHEET = 1004

        private const val REQUEST_CODE_SIGNATURE_CUSTOMER = 1006
        private const val REQUEST_CODE_SIGNATURE_CONFIRM_BY_CUSTOMER = 1007

        private const val REQUEST_CODE_PRINT_ELECTRONIC_DOCUMENTS = 1009

        /**
         * Fragment manager tags used when showing each dialog.
         */
        private const val DIALOG_TAG_PRINT_ELECTRONIC_DOCUMENTS = "print_electronic_documents_dialog_tag"
        private const val DIALOG_TAG_CONFIRM_PAYMENT_CHANGE = "confirm_payment_change_dialog_tag"
        private const val DIALOG_TAG_CONFIRM_DELIVERY_SUBMIT = "confirm_delivery_submit_dialog_tag"
        private const val DIALOG_TAG_DELIVERY_IS_HANDLED = "delivery_is_handled_dialog_tag"
        private const val DIALOG_TAG_EXCEPTION_BOTTOM_SHEET = "exception_bottom_sheet_dialog_tag"
        private const val DIALOG_TAG_DOCUMENT_PREVIEW = "document_preview_dialog_tag"
        private const val DIALOG_TAG_DOCUMENT_PRINTED = "document_printed_dialog_tag"
        private const val DIALOG_TAG_SIGNATURE_NOT_FILLED = "signatures_not_filled_dialog_tag"
        private const val DIALOG_TAG_SIGNATURE_CUSTOMER = "signature_customer_dialog_tag"
        private const val DIALOG_TAG_SIGNATURE_CONFIRM_BY_CUSTOMER = "signature_confirm_by_customer_dialog_tag"

        /**
         * Extras key that onDialogResult reads to learn which radio button the payment-change
         * dialog was about. When the key is absent it reads -1.
         */
        private const val KEY_SELECTED_PAYMENT_METHOD_ID = "selected_payment_method_id_key"

        /**
         * Answered through startActivityForResult and onActivityResult, not through the dialog
         * listener.
         */
        private const val REQUEST_CODE_HANDLE_DEBT = 1008
    }


    @LayoutRes
    override val layoutResourceId: Int = R.layout.fragment_handle_print

    /**
     * Resolved lazily from the Kodein injector on first access.
     */
    override val presenterFactory: PresenterFactory<PrintPresenter> by injector.instance()

    override val presenterClass: Class<PrintPresenter> = PrintPresenter::class.java

    /**
     * Turns the hidden preview views into base64 files in createPdfDocuments.
     */
    private val convertViewToBase64UseCase: ConvertViewToBase64UseCase by injector.instance()


    /**
     * Subscribes the views to model changes. The dialog observers are added only if a fragment
     * manager exists at this point.
     */
    override fun onPresenterConnected() {
        super.onPresenterConnected()

        // Mirrors the driver flag into its radio group: true checks the invoice button and false
        // checks the cash button.
        observeViewModelChanges(PrintUiModel::driverInvoiceSelected)
                .subscribeWithView({ drivers ->
                    val radioButtonID = when (drivers) {
                        true -> vDriverPaymentInvoice.id
                        false -> vDriverPaymentCash.id
                    }
                    vDriverPayment.check(radioButtonID)
                })

        observeViewModelChanges(PrintUiModel::premiseInvoiceSelected)
                .subscribeWithView({ premise ->
                    val radioButtonID = when (premise) {
                        true -> vPremisePaymentInvoice.id
                        false -> vPremisePaymentCash.id
                    }

                    vPremisePayment.check(radioButtonID)
                })

        // Reacts only to models that carry a premise.
        observeViewModel()
                .filter { it.premise != null }
                .map { checkNotNull(it.premise) }
                .subscribeWithView({ premise ->

                    if (premise.noSelfInvoicing) {
                        // A premise with noSelfInvoicing forces driver payment to invoice and
                        // locks both driver buttons, so the driver cannot switch back to cash.
                        vDriverPayment.check(vDriverPaymentInvoice.id)
                        vDriverPaymentCash.isEnabled = false
                        vDriverPaymentInvoice.isEnabled = false
                    }

                    // For locally created premises the sellout header is always printed. The
                    // delivery observer below skips them when it enables the header switch, so the
                    // lock is not undone.
                    if (premise.createdLocally) {
                        vPrintSellingDocumentHeader.run {
                            isChecked = true
                            isEnabled = false
                        }
                    }
                })

        // Decides from the delivery which document rows can be used: a row is active only if it
        // has content to print.
        observeViewModel()
                .filter { it.delivery != null }
                .map { checkNotNull(it.delivery) }
                .subscribeWithView({ delivery ->

                    val buyoutIsNotEmpty = delivery.buyout.isNotEmpty()
                    vCheckboxPrintBuyout.isActive = buyoutIsNotEmpty
                    val sellIsNotEmpty = delivery.sells.isNotEmpty()
                    vCheckboxPrintSellout.isActive = sellIsNotEmpty
                    if (viewModel?.premise?.createdLocally != true) vPrintSellingDocumentHeader.isEnabled = sellIsNotEmpty
                    // At least one package must pass. A package passes when its difference is
                    // neither null nor 0, or when either QR scan list is non-empty. Example:
                    // differences [null, 0, 3] give one match, so the row is active. With no
                    // packages at all the count stays 0, even when there are scans.
                    vCheckboxPrintPackages.isActive = delivery.packagesInPremise.filter{
                        (it.difference == null || it.difference == 0).not() || delivery.qrScanFull.isNotEmpty() || delivery.qrScanEmpty.isNotEmpty()
                    }.count() != 0

                    // Active when paidDebtField holds text other than the literal string "0".
                    vCheckboxPrintDebt.isActive = delivery.paidDebtField.isNullOrEmpty().not() && delivery.paidDebtField != "0"
                })

        // A non-null generated document opens the preview dialog with it.
        observeViewModelNullableChanges(PrintUiModel::generatedDocument)
                .filter { it.value != null }
                .map { checkNotNull(it.value) }
                .subscribeWithView({
                    PrintingDocumentPreviewDialog().show(fragmentManager, DIALOG_TAG_DOCUMENT_PREVIEW, it)
                })

        // Fires each time a document finishes printing and tells the driver which one it was.
        observeViewModelNullableChanges(PrintUiModel::currentPrintedDocument)
                .filter { it.value != null }
                .map { checkNotNull(it.value) }
                .subscribeWithView({
                    val currentPrintedDocument = checkNotNull(viewModel?.currentPrintedDocument)
                    // The head of printableDocuments is taken as the next document to print. When
                    // it is null, the last dialog is informational only.
                    val nextDocument = viewModel?.printableDocuments?.firstOrNull()

                    val message = createPrintDialogMessage(currentPrintedDocument, nextDocument)

                    // A confirmation dialog is shown while more documents are queued. Its OK
                    // (result 1) starts the next print in onDialogResult.
                    val dialog: BaseDialogFragment = when {
                        nextDocument != null -> {
                            SimpleConfirmationDialog.create(
                                    getString(R.string.dialog_title_print),
                                    message,
                                    getString(R.string.dialog_action_ok),
                                    getString(R.string.dialog_action_cancel))

                        }
                        else -> {
                            SimpleInformationDialog.create(
                                    getString(R.string.dialog_title_print),
                                    message,
                                    getString(R.string.dialog_action_ok))
                        }
                    }
                    // Sends the answer to REQUEST_CODE_PRINT_DOCUMENT in onDialogResult.
                    dialog.setTargetFragment(this, REQUEST_CODE_PRINT_DOCUMENT)
                    dialog.show(parentFragmentManager, DIALOG_TAG_DOCUMENT_PRINTED)
                })

        // Rebuilds the hidden previews whenever an emitted model has the flag set and a delivery
        // present.
        observeViewModel()
                .filter { it.showHiddenPrintedDocumentView && it.delivery != null }
                .subscribeWithView({ viewModel ->
                    generateDocumentsInHiddenView(viewModel)
                })

        // If fragmentManager is null here, none of these dialog observers is registered for this
        // connection.
        fragmentManager?.let { fm ->

            observeViewModelChanges(PrintUiModel::showConfirmMethodChangeDialog)
                    .subscribeWithView({
                        // Each consumer gets the fragment manager, a dialog tag and this fragment
                        // as the target for results.
                        PrintDefaultPaymentMethodConsumer(fm, DIALOG_TAG_CONFIRM_PAYMENT_CHANGE, this).accept(it)
                    })

            observeViewModelChanges(PrintUiModel::showBluetoothConnectingDialog)
                    .subscribeWithView({
                        PrintBluetoothPrinterConsumer(fm, "bluetoothConnectingDialogTag", this).accept(it)
                    })

            observeViewModelChanges(PrintUiModel::showDeliveryIsHandledDialog)
                    .subscribeWithView({
                        PrintErrorConsumer(fm, DIALOG_TAG_DELIVERY_IS_HANDLED, this).accept(it)
                    })

            observeViewModelChanges(PrintUiModel::showConfirmSubmitDeliveryDialog)
                    .subscribeWithView({
                        PrintConfirmChangeWarningsConsumer(fm, DIALOG_TAG_CONFIRM_DELIVERY_SUBMIT, this).accept(it)
                    })

            // The distinct key fills the note field only when initDriversNote differs from values
            // already seen, so later emissions do not overwrite what the driver has typed.
            observeViewModel()
                    .filter { it.initDriversNote != null }
                    .distinct {
                        it.initDriversNote
                    }
                    .subscribeWithView({
                        vDriverNote.setText(it.initDriversNote)
                    })
        }
    }

    /**
     * Builds the print result text: the OK message formatted with the current document title, plus
     * the next-document message when one is waiting.
     */
    private fun createPrintDialogMessage(
            currentDocument: PrintDocument,
            nextDocument: PrintDocument?): String = StringBuilder().run {
        append(String.format(getString(R.string.dialog_message_print_ok), currentDocument.title))
        if (nextDocument != null) {
            append(String.format(getString(R.string.dialog_message_print_next), nextDocument.title))
        }
        toString()
    }

    /**
     * Throws IllegalStateException when the stopover, session configuration or delivery is
     * missing. It reads isActive rather than isChecked, so every document that has content is
     * rendered, whatever the print selection.
     */
    @NewArchImplemetation
    private fun generateDocumentsInHiddenView(uiModel: PrintUiModel) {
        val creator = presenter.printReceiptCreator
        val printingManager = presenter.printingManager
        val stopover = uiModel.stopover ?: throw IllegalStateException("Stopover is null")
        val sessionConfiguration = uiModel.sessionConfiguration
                ?: throw IllegalStateException("SessionConfiguration is null")
        val delivery = uiModel.delivery ?: throw IllegalStateException("SessionDelivery is null")
        val printBuyout = vCheckboxPrintBuyout.isActive
        val printSellout = vCheckboxPrintSellout.isActive
        val packagesDocument = vCheckboxPrintPackages.isActive

        // The tags pair each document with its view; createPdfDocuments looks views up by these
        // exact tag strings.
        val documents = mutableListOf<Pair<String, PrintDocument>>()
        if (printBuyout) documents.add("buyoutDocumentTag" to creator.createBuyoutPrintDocument(
                delivery.buyoutInvoiced,
                stopover,
                sessionConfiguration,
                uiModel.premiseReceiptNumber,
                delivery,
                printingManager.getPrinterType()
        ))
        // Passes the negation of the header switch to the creator.
        if (printSellout) documents.add("selloutDocumentTag" to creator.createSellPrintDocument(
                delivery.sellInvoiced,
                stopover,
                sessionConfiguration,
                !vPrintSellingDocumentHeader.isChecked,
                stopover.delivery?.eetReceipt,
                uiModel.driverReceiptNumber,
                delivery,
                printingManager.getPrinterType(),
                presenter.remoteConfig.invoiceDueDateDays
        ))
        if (packagesDocument) documents.add("packagesDocumentTag" to creator.createPackagePrintDocument(
                stopover,
                sessionConfiguration,
                delivery,
                printingManager.getPrinterType()
        ))

        // Clears old previews first; otherwise a repeated build would leave duplicate tags, and
        // findViewWithTag would return the older view.
        vDocumentLayout.removeAllViews()

        documents.forEach {
            vDocumentLayout.addView(PrintingDocumentPreviewView(context).apply {
                setDocument(it.second)
                tag = it.first
            })
        }

        Timber.i("Documents generated")
    }

    /**
     * Returns (file name, base64) pairs for each preview view that exists and converts
     * successfully. Example: if only the sellout preview was built, the result is
     * [("selloutDocument.pdf", data)]. Conversions run one after another, since map is inline and
     * calls the suspending use case in sequence.
     */
    @NewArchImplemetation
    suspend fun createPdfDocuments(): List<Pair<String, String>> {
        val documents = listOf(
                "buyoutDocumentTag" to "buyoutDocument.pdf",
                "selloutDocumentTag" to "selloutDocument.pdf",
                "packagesDocumentTag" to "packagesDocument.pdf"
        )

        // findViewWithTag yields null for a document that was not generated; those entries are
        // dropped below.
        val viewsToDocumentNames = documents.map {
            vDocumentLayout.findViewWithTag<PrintingDocumentPreviewView>(it.first) to it.second
        }

        return viewsToDocumentNames.map {
            (it.first)?.let { view ->
                when (val result = convertViewToBase64UseCase(ConvertViewToBase64UseCase.Params(view, it.second))) {
                    is ConvertViewToBase64UseCase.Result.OK -> it.second to result.fileBase64
                    else -> null
                }
            }
        }.filterNotNull()
    }

    /**
     * Returns true outright for orange/PET premises or when remote config disallows signatures.
     * Otherwise each section must pass. Non-empty buyout needs the buyout signature. Sells need
     * the sellout signature only when sellInvoiced is true. Packages need the packages signature
     * when there is a package difference or any QR scan. Example: buyout non-empty and no buyout
     * signature gives false, whatever the other sections hold.
     */
    @NewArchImplemetation
    fun isAllSignaturesFilled(delivery: Delivery, premise: Premise): Boolean = (premise.isOrangeOrPET() || presenter.remoteConfig.allowSignatures.not()) || (
            (delivery.buyout.isEmpty() || delivery.customersBuyoutSignature != null) &&
            (delivery.sells.isEmpty() || (delivery.sellInvoiced.not() || delivery.customersSelloutSignature != null)) &&
            (!(delivery.packagesInPremise.hasSomeDifference() || (!(delivery.qrScanFull.isEmpty() && delivery.qrScanEmpty.isEmpty())) ) || delivery.customersPackagesSignature != null))

    /**
     * Resets the print choices on every resume, which replaces what the driver had picked before.
     * The packages row is checked only when the delivery is known and has no buyout; if the model
     * or delivery is null, hasNoBuyout is false.
     */
    override fun onResume() {
        super.onResume()
        val hasNoBuyout = viewModel?.delivery?.buyout?.isEmpty() == true

        vCheckboxPrintBuyout.run {
            isChecked = true
        }
        vCheckboxPrintSellout.run {
            isChecked = true
        }
        vCheckboxPrintPackages.run {
            isChecked = hasNoBuyout
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Each click passes the button id; onDialogResult later compares returned ids against
        // these same buttons.
        vPremisePaymentCash.setOnClickListener { dispatch(OnPremisePaymentClicked(false, it.id)) }
        vPremisePaymentInvoice.setOnClickListener { dispatch(OnPremisePaymentClicked(true, it.id)) }
        vDriverPaymentCash.setOnClickListener { dispatch(OnDriverPaymentClicked(false, it.id)) }
        vDriverPaymentInvoice.setOnClickListener { dispatch(OnDriverPaymentClicked(true, it.id)) }

        // The signature result comes back under REQUEST_CODE_SIGNATURE_CUSTOMER and leads to a
        // confirmation dialog.
        vSignDocuments.setOnClickListener {
            SignatureDialog
                    .create(SignatureType.CUSTOMER, null, viewModel?.premise?.contactSignerList, presenter.prefilledName)
                    .apply {
                        setTargetFragment(this@PrintFragment, REQUEST_CODE_SIGNATURE_CUSTOMER)
                        show(this@PrintFragment.parentFragmentManager, DIALOG_TAG_SIGNATURE_CUSTOMER)
                    }
        }

        vCheckboxPrintBuyout.setOnClickPreview {
            dispatch(OnDocumentPreviewClicked(PrintDocument.Type.BUYOUT))
        }
        vCheckboxPrintSellout.setOnClickPreview {
            dispatch(OnDocumentPreviewClicked(PrintDocument.Type.SELLOUT, vPrintSellingDocumentHeader.isChecked))
        }
        vCheckboxPrintPackages.setOnClickPreview {
            dispatch(OnDocumentPreviewClicked(PrintDocument.Type.PACKAGE))
        }

        // Nothing happens unless the stopover key, delivery and premise are all present. A
        // delivery with deals needs all signatures before OnSaveClicked. A delivery without deals
        // opens the exception bottom sheet, whose positive answer finishes the activity.
        vSave.setOnClickListener {
            val stopover = viewModel?.stopover?.key
            val delivery = viewModel?.delivery
            val premise = viewModel?.premise
            if (stopover != null && delivery != null && premise != null) {
                if (delivery.hasSomeDeals()) {
                    if (isAllSignaturesFilled(delivery, premise)) {
                        dispatch(OnSaveClicked())
                    } else {
                        SimpleErrorDialog.create(getString(R.string.signature_required_signatures_not_filled)).show(parentFragmentManager, DIALOG_TAG_SIGNATURE_NOT_FILLED)
                    }
                } else {
                    StopoverExceptionBottomSheet
                            .create(stopover)
                            .run {
                                setTargetFragment(this@PrintFragment, REQUEST_CODE_EXCEPTION_BOTTOM_SHEET)
                                show(this@PrintFragment.parentFragmentManager, DIALOG_TAG_EXCEPTION_BOTTOM_SHEET)
                            }
                }
            }
        }

        vPrint.setOnClickListener {
            // Premises using digital documents must confirm first. The same flags are rebuilt
            // after confirmation in onDialogResult.
            if (viewModel?.premise?.useDigitalDocuments == true) {
                SimpleConfirmationDialog.create(requireContext(), R.string.dialog_title_print, R.string.dialog_print_message_electronic_documents)
                        .apply {
                            setTargetFragment(this@PrintFragment, REQUEST_CODE_PRINT_ELECTRONIC_DOCUMENTS)
                            show(this@PrintFragment.parentFragmentManager, DIALOG_TAG_PRINT_ELECTRONIC_DOCUMENTS)
                        }
            } else {

                // A document is printed only when its row is both active and checked; the header
                // switch is passed as it is.
                val printBuyout = vCheckboxPrintBuyout.isActive && vCheckboxPrintBuyout.isChecked
                val printSellout = vCheckboxPrintSellout.isActive && vCheckboxPrintSellout.isChecked
                val printSelloutWithHeader = vPrintSellingDocumentHeader.isChecked
                val printPackages = vCheckboxPrintPackages.isActive && vCheckboxPrintPackages.isChecked
                val printDebt = vCheckboxPrintDebt.isActive && vCheckboxPrintDebt.isChecked

                dispatch(OnPrintClicked(printBuyout, printSellout, printSelloutWithHeader, printPackages, printDebt))
            }
        }

        vConnectPrinter.setOnClickListener { dispatch(OnConnectPrinterClicked()) }

        vCloseHandling.setOnClickListener { activity?.finish() }

        // The debt screen's answer comes back in onActivityResult under REQUEST_CODE_HANDLE_DEBT.
        vActionDebts.setOnClickListener { startActivityForResult(Intent(context, HandlePickupRecordDebtActivity::class.java), REQUEST_CODE_HANDLE_DEBT) }


        // Only the Viking build offers a debt preview; other builds hide the debt section.
        if (AppConfig.isVikingApp) {
            vCheckboxPrintDebt.setOnClickPreview {
                dispatch(OnDocumentPreviewClicked(PrintDocument.Type.DEBT))
            }
        } else {
            hideDebt()
        }

        // Runs on the fragment's own lifecycle scope once it reaches at least the CREATED state.
        lifecycleScope.launchWhenCreated {
            presenter.addDriversSignature()
        }

        // Each collector gets its own coroutine, so one suspending collect does not block the
        // others. All of them are cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.run {
            launch { collectFiskalPrintProgress() }
            launch { collectFiskalPrintError() }
            launch { collectFiskalPrintedDocument() }
            launch { collectFiskalProCanPrintCopy() }
            launch { FiskalProProgressObserver(this@PrintFragment).observe() }
        }
    }

    override fun onStop() {
        // Asks the presenter to reset the model each time the fragment stops, before the base
        // class handles the stop.
        dispatch(ResetViewModelEvent())
        super.onStop()
    }

    /**
     * Routes every targeted dialog answer by request code; codes not listed are ignored.
     */
    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {

        when (requestCode) {

            REQUEST_PAYMENT_METHOD_CHANGE -> {
                // Without extras the payment answer is dropped completely, and not even the close
                // event is sent.
                extras?.let {

                    // An id of -1 finds no view, so button is null and the click below is skipped.
                    val selectedMethodId = it.getInt(KEY_SELECTED_PAYMENT_METHOD_ID, -1)
                    val button = view?.findViewById<RadioButton>(selectedMethodId)

                    // The close event is sent before the answer is handled, whichever button was
                    // pressed.
                    dispatch(OnPaymentConirmDialogClose(selectedMethodId))

                    when (result) {
                        // On confirm, the group that owns the id picks the premise or driver
                        // change event. Replaying the click then dispatches the payment click
                        // again with the confirmed choice.
                        BaseDialogFragment.RESULT_POSITIVE -> {
                            when (selectedMethodId) {
                                vPremisePaymentCash.id, vPremisePaymentInvoice.id -> dispatch(OnPremiseMethodChanged())
                                else -> dispatch(OnDriverMethodChanged())
                            }

                            button?.callOnClick()
                        }
                        else -> {
                            // On cancel, the opposite button in the same group is checked to undo
                            // the toggle. Example: the driver tapped premise cash and declined, so
                            // premise invoice is checked again.
                            when (selectedMethodId) {
                                vPremisePaymentCash.id -> vPremisePayment.check(vPremisePaymentInvoice.id)
                                vPremisePaymentInvoice.id -> vPremisePayment.check(vPremisePaymentCash.id)
                                vDriverPaymentCash.id -> vDriverPayment.check(vDriverPaymentInvoice.id)
                                vDriverPaymentInvoice.id -> vDriverPayment.check(vDriverPaymentCash.id)
                                else -> {}
                            }
                        }
                    }
                }
            }

            REQUEST_CONFIRM_DELIVERY_SUBMIT -> {
                when (result) {
                    BaseDialogFragment.RESULT_POSITIVE -> {
                        // Waits in a coroutine until every PDF is converted, so the confirm event
                        // always carries the finished file list.
                        val driverNote = vDriverNote.text.toString()
                        lifecycleScope.launch {
                            val newFiles = createPdfDocuments()
                            dispatch(OnConfirmDelivery(driverNote, newFiles))
                        }
                    }
                    else -> {
                        // Any answer other than positive cancels the delivery submit.
                        dispatch(OnCancelDelivery())
                    }
                }
            }

            // Bluetooth connecting dialog was closed
            BluetoothPrinterDialog.REQUEST_BLUETOOTH_CONNECTING -> dispatch(CloseBluetoothConnectingDialog())

            REQUEST_CODE_PRINT_DOCUMENT -> {
                when (result) {
                    // Only the positive answer advances the print queue; other answers leave it
                    // where it is.
                    BaseDialogFragment.RESULT_POSITIVE -> dispatch(PrintNextDocumentEvent())
                }
            }

            // The FiskalPro printed-document dialog while another document waits (collectFiskalPrintedDocument).
            1010 -> if (result == BaseDialogFragment.RESULT_POSITIVE) presenter.printSlovakiaDelegate.printNextDocument(presenter.remoteConfig.invoiceDueDateDays, presenter.currentState)

            // The signature dialog answers with Activity.RESULT_OK, unlike the confirmation
            // dialogs, which answer with RESULT_POSITIVE.
            REQUEST_CODE_SIGNATURE_CUSTOMER -> {
                when (result) {
                    Activity.RESULT_OK -> {
                        val name = getString(R.string.signature_customer_confirm_dialog_title)
                        val bodyMessage = getString(R.string.signature_customer_confirm_dialog_message)
                        val positiveButtonText = getString(R.string.dialog_button_yes)
                        val negativeButtonText = getString(R.string.dialog_button_no)

                        // Passes the signature dialog extras on, so the confirm step can read the
                        // bitmap, name and contact flag in the branch below.
                        SimpleConfirmationDialog.create(name, bodyMessage, positiveButtonText, negativeButtonText, extras).apply {
                            setTargetFragment(this@PrintFragment, REQUEST_CODE_SIGNATURE_CONFIRM_BY_CUSTOMER)
                            show(this@PrintFragment.parentFragmentManager, DIALOG_TAG_SIGNATURE_CONFIRM_BY_CUSTOMER)
                        }
                    }
                }
            }

            REQUEST_CODE_SIGNATURE_CONFIRM_BY_CUSTOMER -> {
                when (result) {
                    BaseDialogFragment.RESULT_POSITIVE -> {
                        // When the bitmap is missing nothing is saved. A missing new-contact flag
                        // counts as false.
                        val signatureByteArray = extras?.getByteArray(SignatureDialog.KEY_BITMAP)
                        val signatoryName = extras?.getString(SignatureDialog.KEY_SIGNATORY_NAME)
                        val isNewContact = extras?.getBoolean(SignatureDialog.KEY_IS_NEW_CONTACT) ?: false
                        if (signatureByteArray != null) {
                            lifecycleScope.launch { presenter.addCustomerSignature(signatureByteArray, signatoryName, isNewContact) }
                        }
                    }
                }
            }

            // After the driver confirms electronic documents, the same print flags as the print
            // button are sent.
            REQUEST_CODE_PRINT_ELECTRONIC_DOCUMENTS -> {
                when (result) {
                    BaseDialogFragment.RESULT_POSITIVE -> {
                        val printBuyout = vCheckboxPrintBuyout.isActive && vCheckboxPrintBuyout.isChecked
                        val printSellout = vCheckboxPrintSellout.isActive && vCheckboxPrintSellout.isChecked
                        val printSelloutWithHeader = vPrintSellingDocumentHeader.isChecked
                        val printPackages = vCheckboxPrintPackages.isActive && vCheckboxPrintPackages.isChecked
                        val printDebt = vCheckboxPrintDebt.isActive && vCheckboxPrintDebt.isChecked

                        dispatch(OnPrintClicked(printBuyout, printSellout, printSelloutWithHeader, printPackages, printDebt))
                    }
                }
            }
        }
    }

    /**
     * Only the positive exception answer finishes the activity; any other answer keeps the screen
     * open.
     */
    override fun onBottomSheetResult(requestCode: Int, result: Int, extras: Bundle?) {
        when (requestCode) {
            REQUEST_CODE_EXCEPTION_BOTTOM_SHEET -> {
                when (result) {
                    BaseBottomSheetFragment.RESULT_POSITIVE -> {
                        activity?.finish()
                    }
                }
            }
        }
    }

    /**
     * Renders the whole model on each change: premise details, payment locks, receipt numbers and
     * which action buttons are enabled.
     */
    override fun onViewModelChanged(viewModel: PrintUiModel) {

        val premise = viewModel.premise
        // Uses the same test that makes isAllSignaturesFilled return true early, so the sign
        // button is hidden exactly when no signature is needed.
        val removeSignatureButton = (premise?.isOrangeOrPET() ?: false) || presenter.remoteConfig.allowSignatures.not()

        vSignDocuments.visible = removeSignatureButton.not()

        if (premise != null) {
            vSummary.premiseCurrency = premise.currencyEnum()
            vCustomerInfo.text = premise.customer?.name?.trim()
            vCustomerAddress.text = premise.customer?.getFullAddress()?.trim()
            vPremiseName.text = premise.name?.trim()
            vPremiseInfo.text = premise.fullAddress.trim()
            vPremiseIcoDic.text = StringBuilder().apply {
                append(String.format(getString(R.string.label_ico), premise.customer?.ico)).append(", ")
                append(String.format(getString(R.string.label_dic), premise.customer?.dic))
            }.toString()

            val delivery = viewModel.delivery
            // Outside PL, an existing incomeCashNumber locks the premise payment buttons.
            // Otherwise a cash buyout method locks the driver group and a cash sellout method
            // locks the premise group.
            if (!premise.isPremiseCountry("PL") && delivery?.incomeCashNumber != null) {
                vPremisePaymentCash.isEnabled = false
                vPremisePaymentInvoice.isEnabled = false
            } else {

                if (premise.buyoutMethod == Premise.PAYMENT_METHOD_CASH) {
                    vDriverPayment.setEnabledForAllItems(false)
                }

                if (premise.selloutMethod == Premise.PAYMENT_METHOD_CASH) {
                    vPremisePayment.setEnabledForAllItems(false)
                }
            }

            vElectronicDocumentsInfo.visible = premise.useDigitalDocuments
        }

        val delivery = viewModel.delivery
        if (delivery != null) {
            vSummary.deliveries = arrayOf(delivery)


            // A handled delivery freezes both payment groups and allows closing the handling
            // screen.
            if (delivery.state == "HANDLED") {
                vDriverPayment.setEnabledForAllItems(false)
                vPremisePayment.setEnabledForAllItems(false)

                vCloseHandling.isEnabled = true
            }
        }

        // Document numbers are shown only once the model has them.
        viewModel.premiseReceiptNumber?.let { vCheckboxPrintBuyout.setDocumentNumber(it) }
        viewModel.driverReceiptNumber?.let { vCheckboxPrintSellout.setDocumentNumber(it) }
        viewModel.debtReceiptNumber?.let { vCheckboxPrintDebt.setDocumentNumber(it) }

        if (delivery != null) {
            // With deals the button confirms changes; without deals it submits an exception, which
            // matches the branches in the save click handler.
            vSave.text = when {
                delivery.hasSomeDeals() -> getString(R.string.label_button_confirm_changes)
                else -> getString(R.string.label_button_submit_exception)
            }

        }

        val sessionConfiguration = viewModel.sessionConfiguration
        if (delivery != null && premise != null && sessionConfiguration != null) {

            // Printing needs a HANDLED delivery, a premise in the session's country and neither
            // limit exceeded. Limits that do not parse become null before the checks.
            val isJustHandled = delivery.state == "HANDLED"
            val country = sessionConfiguration.country
            val buyoutLimit = sessionConfiguration.buyoutsLimit.toBigDecimalOrNull()
            val sellLimit = sessionConfiguration.salesLimit.toBigDecimalOrNull()

            val isBuyoutLimitExceeded = delivery.isBuyoutLimitExceeded(buyoutLimit) || delivery.isSellLimitExceeded(sellLimit)

            val enableAction = isJustHandled && premise.isPremiseCountry(country) && !isBuyoutLimitExceeded

            val printerState = viewModel.printerState
            // Print and connect are mutually exclusive. Example: handled, same country,
            // printerState null gives print disabled and connect enabled, because null is not
            // CONNECTED.
            vPrint.isEnabled = enableAction && printerState?.printerState == PrinterState.CONNECTED
            vConnectPrinter.isEnabled = enableAction && printerState?.printerState != PrinterState.CONNECTED

            // Handled or skipped deliveries cannot be saved again or have debts handled. This
            // method never re-enables these buttons.
            if (delivery.state == "HANDLED" || delivery.state == "SKIPPED") {
                vActionDebts.isEnabled = false
                vSave.isEnabled = false
            }

            if (isBuyoutLimitExceeded) {
                vSave.isEnabled = false
            }
        }
    }


    /**
     * Only a successful return from the debt screen refreshes the paid debt. Other request codes
     * are ignored here, and the base class is not called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_HANDLE_DEBT -> {
                if (resultCode == Activity.RESULT_OK) {
                    dispatch(UpdatePaidDebt())
                }
            }
        }
    }

    /**
     * Hides the debt actions and deactivates the debt and claim rows.
     */
    private fun hideDebt() {
        vDebtsActionsContainer.visible = false
        vCheckboxPrintDebt.isActive = false
        vCheckboxPrintClaim.isActive = false
    }


}
