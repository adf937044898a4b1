/*
 * Action carrying one Long serverId, compared by value as data class.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

data class StartSyncPremise(
    val serverId: Long
) : Action
