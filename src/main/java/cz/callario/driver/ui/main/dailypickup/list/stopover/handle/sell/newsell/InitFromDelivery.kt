/*
 * Action bundling a delivery, its sell deals and a single deal; all three are nullable, so any may
 * be absent.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import org.telnebex.state.model.Action

data class InitFromDelivery(
    val delivery: Delivery?,
    val deliverySells: List<Deal>?,
    val deal: Deal?
) : Action
