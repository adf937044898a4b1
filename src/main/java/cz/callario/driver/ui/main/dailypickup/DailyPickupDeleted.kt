package cz.callario.driver.ui.main.dailypickup

import org.telnebex.view.model.UiEvent

/**
 * UI event asking to delete the daily pickup with this key.
 */
data class DailyPickupDeleted(val key: Long) : UiEvent
