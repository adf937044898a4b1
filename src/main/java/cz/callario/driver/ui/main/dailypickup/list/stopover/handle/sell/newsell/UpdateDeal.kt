/*
 * Action carrying one deal; the type allows that deal to be null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import org.telnebex.state.model.Action

data class UpdateDeal(val deal: Deal?) : Action
