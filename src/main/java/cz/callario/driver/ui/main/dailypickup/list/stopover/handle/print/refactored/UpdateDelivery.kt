/*
 * Action that carries an optional Delivery and stopover key. Both default to null, so either one
 * or both may be left out.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import org.telnebex.state.model.Action

internal data class UpdateDelivery(
        val delivery: Delivery? = null,
        val stopoverKey: Long? = null
) : Action
