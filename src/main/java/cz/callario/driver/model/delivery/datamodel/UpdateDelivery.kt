/*
 * Action whose only payload is a delivery, which may be null.
 */
package cz.callario.driver.model.delivery.datamodel

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import org.telnebex.state.model.Action

data class UpdateDelivery(val delivery: Delivery?) : Action
