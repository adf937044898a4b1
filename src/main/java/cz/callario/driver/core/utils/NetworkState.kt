/*
 * The connection categories returned by getNetworkState.
 */
package cz.callario.driver.core.utils

enum class NetworkState {
    DISCONNECTED,
    CONNECTED_MOBILE,
    CONNECTED_WIFI
}
