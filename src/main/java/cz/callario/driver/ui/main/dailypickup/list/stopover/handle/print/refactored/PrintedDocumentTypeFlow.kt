/*
 * Supplies the print delegate's flow of printed results as a no-argument function, looked up
 * through the presenter on every call.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import kotlinx.coroutines.flow.Flow

internal class PrintedDocumentTypeFlow(
    private val presenter: PrintPresenter
) : Function0<Flow<PrintSlovakiaDelegate.PrintedResult>> {

    override fun invoke(): Flow<PrintSlovakiaDelegate.PrintedResult> {
        return this.presenter.printSlovakiaDelegate.currentDocumentTypePrinted
    }

}
