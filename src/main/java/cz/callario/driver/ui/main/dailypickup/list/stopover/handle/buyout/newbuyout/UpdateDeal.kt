/*
 * An Action carrying a Deal, which may be null, compared by value.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal

import org.telnebex.state.model.Action

data class UpdateDeal(val deal: Deal?): Action
