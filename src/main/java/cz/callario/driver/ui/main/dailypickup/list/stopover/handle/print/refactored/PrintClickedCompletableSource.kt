/*
 * Builds the documents requested by one OnPrintClicked event and appends them to a list owned by
 * PrintClickedMapper, then completes. All inputs come from the presenter's current state, reached
 * through mapper.transformer.presenter. PrintClickedMapper subscribes to this source only after
 * the stopover update finishes, and it emits the list only after onComplete. Documents are added
 * in a fixed order: buyout, sell, package, debt. For example, printBuyouts and printDebt set gives
 * a two-item list with the buyout document first.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource

class PrintClickedCompletableSource(
    private val printableDocuments: MutableList<PrintableDocument>,
    private val clicked: OnPrintClicked,
    private val mapper: PrintClickedMapper
) : CompletableSource {

    override fun subscribe(it: CompletableObserver) {
        // All three required values are read before any document is created. A missing stopover,
        // session configuration or delivery throws IllegalStateException through error(), and in
        // that case nothing is appended.
        val stopover =
            mapper.transformer.presenter.currentState.stopover ?: error("Stopover is null")
        val sessionConfiguration = mapper.transformer.presenter.currentState.sessionConfiguration
            ?: error("SessionConfiguration is null")
        val delivery =
            mapper.transformer.presenter.currentState.delivery ?: error("SessionDelivery is null")

        // The buyout document uses delivery.buyoutInvoiced and the premise receipt number. The
        // printer type is read again for every document.
        if (clicked.printBuyouts) {
            printableDocuments.add(
                mapper.transformer.presenter.printReceiptCreator.createBuyoutPrintDocument(
                    delivery.buyoutInvoiced,
                    stopover,
                    sessionConfiguration,
                    mapper.transformer.presenter.currentState.premiseReceiptNumber,
                    delivery,
                    mapper.transformer.presenter.printingManager.getPrinterType()
                )
            )
        }
        // The header flag is the inverse of printWithoutHeader. The EET receipt is read through
        // the state's stopover, may be null, and is passed on as it is. The due-date days come
        // from remote config.
        if (clicked.printSellouts) {
            printableDocuments.add(
                mapper.transformer.presenter.printReceiptCreator.createSellPrintDocument(
                    delivery.sellInvoiced,
                    stopover,
                    sessionConfiguration,
                    !clicked.printWithoutHeader,
                    mapper.transformer.presenter.currentState.stopover?.delivery?.eetReceipt,
                    mapper.transformer.presenter.currentState.driverReceiptNumber,
                    delivery,
                    mapper.transformer.presenter.printingManager.getPrinterType(),
                    mapper.transformer.presenter.remoteConfig.invoiceDueDateDays
                )
            )
        }
        // Package and debt documents need only the stopover, session configuration, delivery and
        // printer type.
        if (clicked.printPackages) {
            printableDocuments.add(
                mapper.transformer.presenter.printReceiptCreator.createPackagePrintDocument(
                    stopover,
                    sessionConfiguration,
                    delivery,
                    mapper.transformer.presenter.printingManager.getPrinterType()
                )
            )
        }
        if (clicked.printDebt) {
            printableDocuments.add(
                mapper.transformer.presenter.printReceiptCreator.createDebtPrintDocument(
                    stopover,
                    sessionConfiguration,
                    delivery,
                    mapper.transformer.presenter.printingManager.getPrinterType()
                )
            )
        }
        // Completion is signalled even when no flag is set. In that case the list stays empty and
        // an empty UpdatePrintableDocuments still follows.
        it.onComplete()
    }
}
