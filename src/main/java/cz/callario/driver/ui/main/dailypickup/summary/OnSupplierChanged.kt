/*
 * Implements UiEvent with a single Supplier; its data-class equality and hashCode depend on how
 * Supplier defines its own.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import cz.callario.driver.datamodel.persisted.remote.Supplier
import org.telnebex.view.model.UiEvent

data class OnSupplierChanged(val supplier: Supplier) : UiEvent
