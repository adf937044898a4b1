/*
 * Holds fixed PDF file names for the packages, buyout and sellout documents, each paired with a
 * matching tag string.
 */
package cz.callario.driver.documents.domain.model

object DocumentsConstants {

    const val FILENAME_PACKAGES_DOCUMENT = "packagesDocument.pdf"
    const val FILENAME_BUYOUT_DOCUMENT = "buyoutDocument.pdf"
    const val FILENAME_SELLOUT_DOCUMENT = "selloutDocument.pdf"

    const val TAG_PACKAGES_DOCUMENT = "packagesDocumentTag"
    const val TAG_BUYOUT_DOCUMENT = "buyoutDocumentTag"
    const val TAG_SELLOUT_DOCUMENT = "selloutDocumentTag"
}
