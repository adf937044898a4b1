/*
 * A UiEvent carrying the Deal to remove, which defaults to null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import org.telnebex.view.model.UiEvent

data class OnRemoveClicked(val deal: Deal? = null) : UiEvent
