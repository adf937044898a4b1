/*
 * Drives the NetworkService from the app's graph through Robolectric's shadow ConnectivityManager.
 * The test subscribes, sets the active network info, sends the connectivity broadcast and runs the
 * main looper so the receiver reacts, then compares every state it collected.
 */
package cz.callario.driver.model.net

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.model.net.model.NetworkState
import cz.callario.driver.globalDependencyGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The app's network state follows the connectivity broadcasts: mobile (metered), Wi-Fi, none.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkStateTest {

    @Test
    fun networkStateFollowsConnectivityChanges() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val states = mutableListOf<NetworkState>()
        // The first expected state, mobile, arrives on subscribing, before any broadcast is sent.
        val subscription = globalDependencyGraph().instance<NetworkService>().observeNetworkState().subscribe { states.add(it) }

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Without idling, the broadcast stays queued on the main looper and no new state is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle()
        // A null active network must be reported as disconnected.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        subscription.dispose()

        assertEquals(listOf(NetworkState.CONNECTED_MOBILE, NetworkState.CONNECTED_WIFI, NetworkState.DISCONNECTED), states)
    }
}
