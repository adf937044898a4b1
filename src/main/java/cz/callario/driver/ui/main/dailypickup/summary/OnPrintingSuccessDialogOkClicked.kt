/*
 * Implements UiEvent with no fields; as a plain class, two separately created instances are never
 * equal.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import org.telnebex.view.model.UiEvent

class OnPrintingSuccessDialogOkClicked : UiEvent
