package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.datamodel.persisted.PendingSync
import org.telnebex.state.model.Action

/**
 * @property undeliveredPendingSyncs new list of undelivered pending syncs
 */
data class UpdateUndeliveredPendingSyncs(
    val undeliveredPendingSyncs: List<PendingSync>
) : Action
