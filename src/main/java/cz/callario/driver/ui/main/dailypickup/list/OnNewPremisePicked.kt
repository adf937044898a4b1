package cz.callario.driver.ui.main.dailypickup.list

import org.telnebex.view.model.UiEvent

/**
 * A new premise was picked.
 */
internal data class OnNewPremisePicked(val premiseKey: Long) : UiEvent
