/*
 * Action carrying an optional delivery that is null when none is passed.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery

import org.telnebex.state.model.Action

data class UpdateDelivery(
    val delivery : Delivery? = null
) : Action
