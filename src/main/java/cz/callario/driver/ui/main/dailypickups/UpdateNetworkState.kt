package cz.callario.driver.ui.main.dailypickups

import cz.callario.driver.model.net.model.NetworkState
import org.telnebex.state.model.Action

/**
 * Action carrying the latest network state for the daily pickups screen.
 */
internal data class UpdateNetworkState(val networkState: NetworkState) : Action
