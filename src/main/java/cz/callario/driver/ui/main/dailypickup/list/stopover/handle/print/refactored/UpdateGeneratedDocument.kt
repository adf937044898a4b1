/*
 * Action that carries a generated PrintDocument. The document may be null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.printing.datamodel.PrintDocument
import org.telnebex.state.model.Action

internal data class UpdateGeneratedDocument(
        val document: PrintDocument?
) : Action
