/*
 * A data-free UiEvent type; only its class identifies the event.
 */
package cz.callario.driver.ui.main.dailypickup

import org.telnebex.view.model.UiEvent

class DailyPickupClosureRequested : UiEvent
