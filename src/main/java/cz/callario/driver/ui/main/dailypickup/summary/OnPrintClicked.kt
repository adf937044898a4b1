/*
 * Implements UiEvent with one String; as a data class, events with equal strings compare equal and
 * share a hashCode.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import org.telnebex.view.model.UiEvent

data class OnPrintClicked(val selectedSupplier: String) : UiEvent
