/*
 * A UiEvent carrying the clicked Deal, which is null when none is passed.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import org.telnebex.view.model.UiEvent

data class SellClicked(val deal: Deal? = null) : UiEvent
