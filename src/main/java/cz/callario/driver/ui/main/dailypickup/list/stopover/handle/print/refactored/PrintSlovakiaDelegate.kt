/*
 * Queues fiscal documents for a stopover and prints them through FiskalProPrintManager, one
 * document per call. prepareDocuments builds the queue from three flags and the delivery's
 * invoiced settings. printNextDocument pops the head, builds the document data from the
 * PrintUiModel and calls the matching print method. The print listener then updates three state
 * flows: progress, the printed/next pair, and an error. Call prepareDocuments first, then call
 * printNextDocument again for each following document, for example after
 * currentDocumentTypePrinted emits.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.features.fiskalpro.FiskalProPrintManager
import cz.callario.driver.model.features.fiskalpro.Result
import cz.callario.driver.model.features.fiskalpro.model.DocumentType
import cz.callario.driver.model.features.fiskalpro.model.DocumentsData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

class PrintSlovakiaDelegate(
    private val fiskalProPrintManager: FiskalProPrintManager
) {

    /**
     * Pending documents, head at index 0; the queue order is buyout, then sellout, then packages.
     */
    private var docsToPrint = mutableListOf<DocumentType>()
    private val _printInProgress = MutableStateFlow(false)
    val printInProgress: Flow<Boolean> = _printInProgress

    private val _currentDocumentTypePrinted = MutableStateFlow<PrintedResult?>(null)
    /**
     * Nulls set by clearPrinted are filtered out, so collectors only see real results.
     */
    val currentDocumentTypePrinted: Flow<PrintedResult> =
        _currentDocumentTypePrinted.filterNotNull()

    private val _printError = MutableStateFlow<Exception?>(null)
    val printError: Flow<Exception?> = _printError

    fun clearError() {
        _printError.value = null
    }

    /**
     * StateFlow drops a value equal to the current one, so resetting to null lets an equal
     * PrintedResult emit again.
     */
    fun clearPrinted() {
        _currentDocumentTypePrinted.value = null
    }

    fun prepareDocuments(
        printBuyouts: Boolean,
        printSellouts: Boolean,
        printPackages: Boolean,
        state: PrintUiModel
    ) {
        docsToPrint.clear()
        // Replaces the whole queue, so documents not yet printed from an earlier preparation are
        // discarded.
        docsToPrint = getSlovakiaDocumentTypesForPrint(printBuyouts, printSellouts, printPackages, state)
    }

    fun printNextDocument(
        invoiceDueDateDays: Long,
        state: PrintUiModel
    ) {
        // The progress flag is set only once a document goes to the register, whose listener
        // resets it; an empty queue prints nothing.
        clearError()
        if (docsToPrint.isEmpty().not()) {
            // The document is removed before it prints, so a failed print is not retried; the next
            // call moves on to the following type.
            val nextDocType = docsToPrint.removeAt(0)
            // Throws IllegalStateException if stopover, sessionConfiguration or delivery is null
            // in the state. All three data objects are built, but only one is used.
            val (buyout, sellout, pack) = getSlovakiaDocumentsData(state, invoiceDueDateDays)
            _printInProgress.value = true
            val resultListener = object : FiskalProPrintManager.ResultListener {

                override fun onFinish(result: Result?) {
                    _printInProgress.value = false
                    // A null result, or one that is neither ok nor critical, changes only the
                    // progress flag.
                    if (result?.isOk() == true) {
                        // Reads the queue when printing finishes. Example: with [BUYOUT_CASH,
                        // PACKAGES], the first success emits (BUYOUT_CASH, PACKAGES) and the
                        // second emits (PACKAGES, null).
                        _currentDocumentTypePrinted.value =
                            PrintedResult(
                                nextDocType,
                                docsToPrint.firstOrNull()
                            )
                    } else if (result?.isErrCritical() == true) {
                        _printError.value = Exception("Error while print document")
                    }
                }

                // Document info callbacks are ignored; only onFinish updates state.
                override fun onDocInfo(result: Result?) {}
            }

            // Cash and invoice variants of the same document use different print calls but share
            // the same data object.
            when (nextDocType) {
                DocumentType.BUYOUT_CASH -> {
                    fiskalProPrintManager.printBuyInCashDocumentAsync(buyout, resultListener)
                }
                DocumentType.BUYOUT_INVOICE -> {
                    fiskalProPrintManager.printBuyInvoiceDocumentAsync(buyout, resultListener)
                }
                DocumentType.SELLOUT_CASH -> {
                    fiskalProPrintManager.printSellDocumentAsync(sellout, resultListener)
                }
                DocumentType.SELLOUT_INVOICE -> {
                    fiskalProPrintManager.printSellInvoiceDocumentAsync(sellout, resultListener)
                }
                DocumentType.PACKAGES -> {
                    fiskalProPrintManager.printPackageAsync(pack, resultListener)
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    private fun getSlovakiaDocumentsData(
        state: PrintUiModel,
        invoiceDueDateDays: Long
    ): Triple<DocumentsData.Buyout, DocumentsData.Sellout, DocumentsData.Package> {

        // error() throws IllegalStateException with the given message, which aborts the print call
        // before anything is sent.
        val stopover = state.stopover ?: error("Stopover is null")
        val sessionConfiguration = state.sessionConfiguration ?: error("SessionConfiguration is null")
        val delivery = state.delivery ?: error("SessionDelivery is null")

        val buyoutDocumentData = DocumentsData.Buyout(
            delivery.buyoutInvoiced,
            stopover,
            sessionConfiguration,
            state.premiseReceiptNumber,
            delivery
        )
        // The receipt comes from the stopover's own delivery, which may be null, while the other
        // delivery fields come from state.delivery.
        val selloutDocumentData = DocumentsData.Sellout(
            delivery.sellInvoiced,
            stopover,
            sessionConfiguration,
            true,
            stopover.delivery?.eetReceipt,
            state.driverReceiptNumber,
            delivery,
            invoiceDueDateDays
        )
        val packageDocumentData = DocumentsData.Package(
            stopover,
            sessionConfiguration,
            delivery
        )

        return Triple(buyoutDocumentData, selloutDocumentData, packageDocumentData)
    }

    /**
     * Example: buyouts and packages requested, sellouts not, buyoutInvoiced true gives
     * [BUYOUT_INVOICE, PACKAGES]. All flags false gives an empty list, so printNextDocument then
     * prints nothing.
     */
    private fun getSlovakiaDocumentTypesForPrint(
        printBuyouts: Boolean,
        printSellouts: Boolean,
        printPackages: Boolean,
        state: PrintUiModel
    ): MutableList<DocumentType> {

        val delivery = state.delivery ?: error("SessionDelivery is null")
        val docsToPrint = mutableListOf<DocumentType>()

        if (printBuyouts) {
            if (delivery.buyoutInvoiced) {
                docsToPrint.add(DocumentType.BUYOUT_INVOICE)
            } else {
                docsToPrint.add(DocumentType.BUYOUT_CASH)
            }
        }

        if (printSellouts) {
            if (delivery.sellInvoiced) {
                docsToPrint.add(DocumentType.SELLOUT_INVOICE)
            } else {
                docsToPrint.add(DocumentType.SELLOUT_CASH)
            }
        }

        if (printPackages) {
            docsToPrint.add(DocumentType.PACKAGES)
        }

        return docsToPrint
    }

    /**
     * nextToPrint is null when the queue was empty as the current document finished, which marks
     * the last document.
     */
    data class PrintedResult(
        val currentPrinted: DocumentType,
        val nextToPrint: DocumentType?
    )
}
