/*
 * Builds a print document for preview when a document-preview action arrives. apply needs the
 * presenter's current state to hold a stopover, a session configuration and a delivery. It then
 * picks the receipt builder by the requested document type and emits the result as a single
 * UpdateGeneratedDocument action. Every builder gets the printer type from the presenter's
 * printing manager.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.printing.datamodel.PrintDocument
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

internal class PreviewDocumentFlatMapper(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    private val transformer: PreviewDocumentTransformer
) : Function<OnDocumentPreviewClicked, ObservableSource<out Action>> {

    override fun apply(action: OnDocumentPreviewClicked): ObservableSource<out Action> {
        Timber.i("onDocumentPreviewClicked")
        // These exceptions are thrown from flatMap's mapping function, so the combined action
        // stream ends with that error instead of emitting a document.
        val stopover = transformer.presenter.currentState.stopover
                ?: throw IllegalStateException("Stopover is null".toString())
        val sessionConfiguration = transformer.presenter.currentState.sessionConfiguration
                ?: throw IllegalStateException("SessionConfiguration is null".toString())
        val delivery = transformer.presenter.currentState.delivery
                ?: throw IllegalStateException("SessionDelivery is null".toString())

        // Types other than the four listed map to null, and UpdateGeneratedDocument is still
        // emitted with that null.
        val printer = when (action.type) {
            // The buyout document takes the premise receipt number, while the sellout document
            // takes the driver receipt number.
            PrintDocument.Type.BUYOUT -> transformer.presenter.printReceiptCreator.createBuyoutPrintDocument(
                delivery.buyoutInvoiced,
                stopover, sessionConfiguration, transformer.presenter.currentState.premiseReceiptNumber,
                delivery, transformer.presenter.printingManager.getPrinterType()
            )

            PrintDocument.Type.DEBT -> transformer.presenter.printReceiptCreator.createDebtPrintDocument(
                stopover,
                sessionConfiguration,
                delivery,
                transformer.presenter.printingManager.getPrinterType()
            )

            PrintDocument.Type.PACKAGE -> transformer.presenter.printReceiptCreator.createPackagePrintDocument(
                stopover,
                sessionConfiguration,
                delivery,
                transformer.presenter.printingManager.getPrinterType()
            )

            // The header is printed unless action.printWithoutHeader is set. The EET receipt is
            // read through the nullable stopover chain, so it is null if any link is missing. The
            // number of due-date days comes from remote config.
            PrintDocument.Type.SELLOUT -> transformer.presenter.printReceiptCreator.createSellPrintDocument(
                delivery.sellInvoiced,
                stopover,
                sessionConfiguration,
                !action.printWithoutHeader,
                transformer.presenter.currentState.stopover?.delivery?.eetReceipt,
                transformer.presenter.currentState.driverReceiptNumber,
                delivery, transformer.presenter.printingManager.getPrinterType(),
                transformer.presenter.remoteConfig.invoiceDueDateDays
            )
            else -> null
        }
        return Observable.just(UpdateGeneratedDocument(printer))
    }

}
