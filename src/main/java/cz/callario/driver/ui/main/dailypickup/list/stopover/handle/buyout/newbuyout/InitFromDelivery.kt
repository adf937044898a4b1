/*
 * Action carrying a nullable Deal, so any handler of it must accept a null payload.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import org.telnebex.state.model.Action

data class InitFromDelivery(val deal: Deal?): Action
