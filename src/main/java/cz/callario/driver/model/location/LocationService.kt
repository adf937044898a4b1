/*
 * Turns fused location updates from Google Play Services into one shared Observable of
 * LocationContainer. observeLocation() caches the stream, and replay(1).refCount() lets all
 * subscribers share a single client connection while late subscribers get the latest fix. Once the
 * client connects, updates are requested every 60 s at high accuracy. If the connection fails, the
 * last known GPS fix is emitted and the stream completes. Each emitted fix is also kept in
 * lastLocation.
 */
package cz.callario.driver.model.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

import cz.callario.driver.app

import io.reactivex.Observable

import timber.log.Timber

class LocationService(private val context : Context) {
    /**
     * The wrapper lets a missing location pass through the stream, since RxJava 2 does not accept
     * null items.
     */
    data class LocationContainer(val location: Location?)

    private var cachedLocationObservable : Observable<LocationContainer>? = null

    /**
     * Each fix is assigned here just after it is emitted to subscribers.
     */
    var lastLocation: Location? = null
        private set

    fun observeLocation(): Observable<LocationContainer> {
        // The check and the assignment are not synchronized.
        if (cachedLocationObservable == null) {
            cachedLocationObservable = observeLocationServices()
        }
        return checkNotNull(cachedLocationObservable)
    }

    private fun observeLocationServices(): Observable<LocationContainer> {
        return Observable.create<LocationContainer> { emitter ->
            var apiClient: GoogleApiClient? = null
            // The variable is declared before the builder runs so that the callbacks built inside
            // it can reach the client. It is already assigned by the time connect() triggers
            // onConnected.
            apiClient = GoogleApiClient.Builder(app())
                    .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                        override fun onConnected(p0: Bundle?) {
                            val locationRequest = LocationRequest().apply {
                                interval = 60000
                                fastestInterval = 60000
                                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            }

                            // Before Android M, permissions are granted at install. After that,
                            // either fine or coarse permission is enough. Without either, no
                            // updates are requested and the stream stays silent.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                                    ContextCompat.checkSelfPermission(context,
                                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(context,
                                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                LocationServices.FusedLocationApi.requestLocationUpdates(checkNotNull(apiClient), locationRequest, object : LocationListener {
                                    override fun onLocationChanged(l : Location) {
                                        Timber.i("location = lat: ${l.latitude} / lng: ${l.longitude}")
                                        emitter.onNext(LocationContainer(l))
                                        lastLocation = l
                                    }
                                })
                            }
                        }

                        // A suspension ends the stream instead of waiting for the connection to
                        // come back.
                        override fun onConnectionSuspended(p0 : Int) {
                            apiClient?.disconnect()
                            emitter.onComplete()
                        }
                    })
                    .addOnConnectionFailedListener {
                        Timber.e(RuntimeException(it.errorMessage))
                        // Without Play Services the platform's last known GPS fix is the position.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { l -> emitter.onNext(LocationContainer(l)); lastLocation = l }
                        }
                        emitter.onComplete()
                    }
                    .addApi(LocationServices.API)
                    .build()
            apiClient.connect()
            // This runs when the last subscriber leaves. Clearing the cache makes the next
            // observeLocation() call build a new client instead of reusing the ended stream.
            emitter.setCancellable {
                apiClient?.disconnect()
                cachedLocationObservable = null
            }
        }.replay(1).refCount()
    }

}
