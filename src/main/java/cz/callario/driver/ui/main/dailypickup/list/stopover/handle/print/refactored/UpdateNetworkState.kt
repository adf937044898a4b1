/*
 * Action that carries a NetworkState value, so two actions with equal states compare equal.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.net.model.NetworkState
import org.telnebex.state.model.Action

internal data class UpdateNetworkState(
        val networkState: NetworkState
) : Action
