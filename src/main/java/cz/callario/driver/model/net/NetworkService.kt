/*
 * Exposes the device's connectivity as a shared Rx stream. The first subscriber registers a
 * connectivity broadcast receiver and gets the current state at once. Each broadcast then pushes a
 * fresh state and logs it to the analytics manager. replay(1).refCount() lets concurrent
 * subscribers share one receiver and get the latest state straight away. The one-shot Single reads
 * through the same stream.
 */
package cz.callario.driver.model.net

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import cz.callario.driver.app
import cz.callario.driver.model.features.amplitude.AmplitudeManager
import cz.callario.driver.model.net.model.NetworkState
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single

class NetworkService(private val amplitudeManager: AmplitudeManager) {

  /**
   * Holds the shared stream while it exists; the cancel hook sets it back to null, so the next
   * call builds a new one.
   */
  private var cachedObservable: Observable<NetworkState>? = null

  fun observeNetworkState(): Observable<NetworkState> {
    if (cachedObservable == null) {
      cachedObservable = Observable.create(ObservableOnSubscribe<NetworkState> {
        val connectivityManager = app().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val broadcastReceiver = object : BroadcastReceiver() {
          override fun onReceive(context: Context, intent: Intent?) {
            amplitudeManager.logNetworkStateChanged(getNetworkState(connectivityManager))
            it.onNext(getNetworkState(connectivityManager))
          }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        app().registerReceiver(broadcastReceiver, intentFilter)
        // Emits right after registering, so subscribers get a value without waiting for a
        // broadcast; getNetworkState's take(1) relies on this.
        it.onNext(getNetworkState(connectivityManager))

        // With refCount this runs when the last subscriber disposes, which unregisters the
        // receiver.
        it.setCancellable {
          app().unregisterReceiver(broadcastReceiver)
          cachedObservable = null
        }
      }).replay(1).refCount()
    }
    return checkNotNull(cachedObservable)
  }

  fun getNetworkState(): Single<NetworkState> {
    // If nobody else is observing, subscribing briefly registers the receiver and completes with
    // the value emitted on subscribe.
    return observeNetworkState().take(1).firstOrError()
  }

  @SuppressLint("MissingPermission")
  private fun getNetworkState(connectivityManager: ConnectivityManager): NetworkState =
    when {
      connectivityManager.activeNetworkInfo == null -> NetworkState.DISCONNECTED
      connectivityManager.isActiveNetworkMetered -> NetworkState.CONNECTED_MOBILE
      connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected && (connectivityManager.activeNetworkInfo!!.type == ConnectivityManager.TYPE_WIFI || connectivityManager.activeNetworkInfo!!.type == ConnectivityManager.TYPE_ETHERNET) -> {
        NetworkState.CONNECTED_WIFI
      }
      else -> NetworkState.DISCONNECTED
    }
}
