/*
 * A UI event carrying the manual trigger type as a plain string.
 */
package cz.callario.driver.ui.main.dailypickups

import org.telnebex.view.model.UiEvent

data class ExecuteManualSyncEvent(val manualTriggerType: String) : UiEvent
