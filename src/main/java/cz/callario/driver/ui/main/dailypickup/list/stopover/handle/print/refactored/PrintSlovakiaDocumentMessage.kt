/*
 * Maps a DocumentType to a message string taken from the fragment's resources.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.R
import cz.callario.driver.model.features.fiskalpro.model.DocumentType

class PrintSlovakiaDocumentMessage(private val fragment: PrintFragment) : (DocumentType) -> String {

    /**
     * The when has no else branch, so adding a DocumentType constant breaks compilation until it
     * is mapped here. Both buyout types share one label.
     */
    override fun invoke(documentType: DocumentType): String =
            when (documentType) {
                DocumentType.BUYOUT_CASH,
                DocumentType.BUYOUT_INVOICE -> fragment.getString(R.string.label_new_contract)
                DocumentType.SELLOUT_CASH,
                DocumentType.SELLOUT_INVOICE -> fragment.getString(R.string.label_ok)
                DocumentType.PACKAGES -> fragment.getString(R.string.warning_invalid_debt_value)
            }
}
