/*
 * Holds two flags as an Action, and any flag left out defaults to false.
 */
package cz.callario.driver.ui.main.info

import org.telnebex.state.model.Action

data class UpdateInfoFromRemoteConfig(
        val allowDeveloperOptions: Boolean = false,
        val allowSignatures: Boolean = false
) : Action
