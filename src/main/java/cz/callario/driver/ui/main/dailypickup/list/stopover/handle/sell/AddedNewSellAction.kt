package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import org.telnebex.presenter.model.Action

//PRESENTER
data class AddedNewSellAction(val deal: Deal? = null) : Action
