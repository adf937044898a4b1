/*
 * Reads driverInvoiceSelected from a PrintUiModel as a plain function.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

object PrintDriverInvoiceSelected : (PrintUiModel) -> Boolean {
    override fun invoke(it: PrintUiModel) = it.driverInvoiceSelected
}
