/*
 * A UiEvent with no fields; its type alone identifies the event.
 */
package cz.callario.driver.ui.main.dailypickup

import org.telnebex.view.model.UiEvent

class DeleteDailyPickup : UiEvent
