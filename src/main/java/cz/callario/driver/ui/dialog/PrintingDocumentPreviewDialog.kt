/*
 * Shows a print document preview in an alert dialog that has a single close button. setDocument
 * either passes the document straight to the preview view inside the inflated layout, or parks it
 * in waitingDocument until onCreateDialog inflates that layout and applies it. This lets a caller
 * supply the document before the dialog exists, which is what show does.
 */
package cz.callario.driver.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import cz.callario.driver.R
import cz.callario.driver.model.printing.datamodel.PrintDocument
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.views.PrintingDocumentPreviewView

class PrintingDocumentPreviewDialog : BaseDialogFragment() {

    /**
     * Stays null until onCreateDialog inflates the layout; setDocument checks it to decide whether
     * the view exists yet.
     */
    private var previewContent: View? = null

    /**
     * Holds a document that arrived before the layout was inflated; it is cleared once applied.
     */
    private var waitingDocument: PrintDocument? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        previewContent = LayoutInflater.from(context).inflate(
            R.layout.dialog_printing_document_preview,
            null, false
        )

        val result = AlertDialog.Builder(context)
            .setTitle(R.string.dialog_title_print_preview)
            .setView(previewContent)
            .setPositiveButton(R.string.dialog_action_close) { _, _ ->
                dismissWithResult(2)
            }
            .create()

        // previewContent is already set at this point, so setDocument takes the view branch
        // instead of parking the document again.
        waitingDocument?.let {
            setDocument(it)

            waitingDocument = null
        }

        return result
    }

    fun show(manager: FragmentManager?, tag: String?, printDocument: PrintDocument) {
        // A null manager throws here.
        show(manager!!, tag)
        // Fragment transactions run later, so the dialog is usually not created yet and the
        // document is parked until onCreateDialog.
        setDocument(printDocument)
    }

    fun setDocument(document: PrintDocument) {
        val content = previewContent
        if (content != null) {
            val previewView = content.findViewById<PrintingDocumentPreviewView>(R.id.vPrintingPreview)
            // If the layout has no vPrintingPreview, the document is dropped without error.
            previewView?.setDocument(document)
        } else {
            // The dialog has not been created yet; the document is applied in onCreateDialog
            waitingDocument = document
        }
    }
}
