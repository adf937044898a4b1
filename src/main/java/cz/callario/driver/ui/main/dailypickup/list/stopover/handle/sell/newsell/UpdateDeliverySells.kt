/*
 * Action carrying a list of deals; the list itself may be null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import org.telnebex.state.model.Action

data class UpdateDeliverySells(val deliverySells : List<Deal>?)  : Action
