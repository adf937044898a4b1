/*
 * An action that says whether the sync progress should be shown.
 */
package cz.callario.driver.ui.pickpremise

import org.telnebex.state.model.Action

data class ShowSyncProgress(
    val show: Boolean
): Action
