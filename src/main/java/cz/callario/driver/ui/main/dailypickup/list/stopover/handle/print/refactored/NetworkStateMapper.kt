/*
 * Turns each NetworkState from an RxJava stream into an UpdateNetworkState carrying that same
 * state, logging an info line per emission.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.net.model.NetworkState

import io.reactivex.functions.Function

import timber.log.Timber

internal object NetworkStateMapper : Function<NetworkState, UpdateNetworkState> {
    override fun apply(it: NetworkState): UpdateNetworkState {
        Timber.i("observeNetworkState")
        return UpdateNetworkState(
            networkState = it
        )
    }
}
