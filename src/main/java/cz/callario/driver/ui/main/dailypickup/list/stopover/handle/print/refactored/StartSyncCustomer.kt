/*
 * Action carrying one Long customerId; equality compares that id.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

data class StartSyncCustomer(
    val customerId: Long
) : Action
