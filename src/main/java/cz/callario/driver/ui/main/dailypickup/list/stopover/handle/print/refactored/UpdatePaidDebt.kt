/*
 * UiEvent with no payload. It is a plain class, so instances compare by identity.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.view.model.UiEvent

internal class UpdatePaidDebt : UiEvent
