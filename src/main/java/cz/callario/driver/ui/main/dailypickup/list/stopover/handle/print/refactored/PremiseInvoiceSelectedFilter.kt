/*
 * Plain Kotlin filter that keeps print UI models whose premiseInvoiceSelected flag is true.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

internal object PremiseInvoiceSelectedFilter : (PrintUiModel) -> Boolean {

    override fun invoke(model: PrintUiModel): Boolean = model.premiseInvoiceSelected
}
