package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import org.telnebex.state.model.Action

/**
 * The server sent the premise and the delivery anew: both replace the tab's, then OnPremiseUpdated follows.
 */
data class OnPremiseAndDeliveryUpdated(val premise: Premise?, val delivery: Delivery) : Action
