/*
 * UI event that carries the id of the chosen supplier.
 */
package cz.callario.driver.ui.premiseedit.overview

import org.telnebex.view.model.UiEvent

data class SupplierPicked(val supplierId: Long) : UiEvent
