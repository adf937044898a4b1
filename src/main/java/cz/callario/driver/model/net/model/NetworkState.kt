/*
 * Enumerates three connection states: disconnected, connected over mobile data, and connected over
 * Wi-Fi.
 */
package cz.callario.driver.model.net.model

enum class NetworkState {
    DISCONNECTED,
    CONNECTED_MOBILE,
    CONNECTED_WIFI
}
