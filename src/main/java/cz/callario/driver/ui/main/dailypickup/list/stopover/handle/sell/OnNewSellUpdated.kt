package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import org.telnebex.view.model.UiEvent

//VIEW
data class OnNewSellUpdated(val deal: Deal? = null) : UiEvent
