/*
 * Wraps each NetworkState emission, unchanged, in an UpdateNetworkState action and logs every call
 * at info level.
 */
package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.model.net.model.NetworkState

import io.reactivex.functions.Function

import timber.log.Timber

/**
 * Descendant of the [Function] interface.
 */
object NetworkStateToUpdateMapper : Function<NetworkState, UpdateNetworkState> {

    override fun apply(it: NetworkState): UpdateNetworkState {
        // The log message names the observed stream, not this class.
        Timber.i("observeNetworkState")

        return UpdateNetworkState(
            networkState = it
        )
    }
}
