/*
 * Wraps each emitted network state in an UpdateNetworkState action for the presenter's reducer.
 */
package cz.callario.driver.ui.main.dailypickups

import cz.callario.driver.model.net.model.NetworkState
import io.reactivex.functions.Function

internal object NetworkStateMapper: Function<NetworkState, UpdateNetworkState>{
    override fun apply(it: NetworkState) = UpdateNetworkState(it)
}
