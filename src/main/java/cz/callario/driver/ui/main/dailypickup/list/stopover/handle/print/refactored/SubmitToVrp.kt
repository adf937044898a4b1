/*
 * UiEvent with no payload; only its type carries meaning to handlers.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.view.model.UiEvent

class SubmitToVrp: UiEvent
