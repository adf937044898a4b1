/*
 * Action carrying a nullable list of PrintDocument; a null list is a different value from an empty
 * one.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.printing.datamodel.PrintDocument
import org.telnebex.state.model.Action

data class UpdatePrintableDocuments(
      val printableDocuments: List<PrintDocument>? = null
) : Action
