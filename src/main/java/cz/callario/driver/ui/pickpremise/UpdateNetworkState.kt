/*
 * An action that delivers a new, non-null network state.
 */
package cz.callario.driver.ui.pickpremise

import cz.callario.driver.model.net.model.NetworkState
import org.telnebex.state.model.Action

data class UpdateNetworkState(
    val networkState: NetworkState,
) : Action
