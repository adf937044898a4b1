/*
 * View click handler, used as a plain Kotlin function, that asks the print fragment to preview the
 * package document, ignoring the clicked view.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import android.view.View

import cz.callario.driver.model.printing.datamodel.PrintDocument

internal class PackageDocumentPreviewClick(private val printFragment: PrintFragment) : (View) -> Unit {

    override fun invoke(v: View) {
        printFragment.dispatch(OnDocumentPreviewClicked(PrintDocument.Type.PACKAGE))
    }
}
