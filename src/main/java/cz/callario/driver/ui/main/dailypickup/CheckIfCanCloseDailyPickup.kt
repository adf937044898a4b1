package cz.callario.driver.ui.main.dailypickup

import org.telnebex.view.model.UiEvent

/**
 * UI event with no payload; asks to close the daily pickup after checking failed syncs and
 * remaining stopovers.
 */
class CheckIfCanCloseDailyPickup : UiEvent
