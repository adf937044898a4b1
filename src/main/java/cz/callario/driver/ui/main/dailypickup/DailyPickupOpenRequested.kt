/*
 * A data-free UiEvent type, told apart from other events only by its class.
 */
package cz.callario.driver.ui.main.dailypickup

import org.telnebex.view.model.UiEvent

class DailyPickupOpenRequested : UiEvent
