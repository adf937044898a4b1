/*
 * Internal UI event naming a PrintDocument type, with printWithoutHeader defaulting to false when
 * omitted.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.printing.datamodel.PrintDocument

import org.telnebex.view.model.UiEvent

internal data class OnDocumentPreviewClicked(
    val type: PrintDocument.Type,
    val printWithoutHeader: Boolean = false
) : UiEvent
