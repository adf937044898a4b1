package cz.callario.driver.ui.main.info

import org.telnebex.view.model.UiEvent

/**
 * The developer switched the timeout test on or off.
 */
data class EnableTimeoutTest(val enabled: Boolean) : UiEvent
