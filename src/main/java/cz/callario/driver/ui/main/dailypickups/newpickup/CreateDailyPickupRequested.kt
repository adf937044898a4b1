package cz.callario.driver.ui.main.dailypickups.newpickup

import org.telnebex.view.model.UiEvent

/**
 * UI event with no payload; asks to create a daily pickup for the picked date.
 */
class CreateDailyPickupRequested : UiEvent
