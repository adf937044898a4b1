package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.model.net.model.NetworkState
import org.telnebex.state.model.Action

/**
 * @property networkState new network state
 */
data class UpdateNetworkState(val networkState: NetworkState) : Action
