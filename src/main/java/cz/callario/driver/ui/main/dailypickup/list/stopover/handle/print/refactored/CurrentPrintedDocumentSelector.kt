/*
 * Reads currentPrintedDocument from a PrintUiModel as a plain function, returning null when the
 * model holds none.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.printing.datamodel.PrintDocument

object CurrentPrintedDocumentSelector : (PrintUiModel) -> PrintDocument? {

    override fun invoke(it: PrintUiModel): PrintDocument? = it.currentPrintedDocument
}
