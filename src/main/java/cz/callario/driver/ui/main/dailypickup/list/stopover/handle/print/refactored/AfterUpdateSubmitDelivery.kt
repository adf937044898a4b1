/*
 * Action carrying one boolean, submitDelivery, and no other state.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

data class AfterUpdateSubmitDelivery(
    val submitDelivery: Boolean
) : Action
