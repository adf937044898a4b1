/*
 * Builds explicit intents, starts or stops services as Completables, and opens Google Maps
 * navigation. Service calls run on the main thread only when subscribed.
 */
package cz.callario.driver.util.context

import android.content.Context
import android.content.Intent
import android.net.Uri

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

import timber.log.Timber

inline fun <reified T : Any> Context.newIntent() = Intent(this, T::class.java)

fun Context.startServiceRx(intent: Intent): Completable {
    return Completable.create {
        Timber.v("startServiceRx($intent)")
        // startService returns null when no matching service exists, and throwing inside create
        // sends the error to the subscriber instead of completing.
        if (startService(intent) == null) throw RuntimeException("Service not found")
        it.onComplete()
    }.subscribeOn(AndroidSchedulers.mainThread())
}

fun Context.stopServiceRx(intent: Intent): Completable {
    return Completable.create {
        Timber.v("stopServiceRx($intent)")
        // stopService returns false when nothing matching was running, which surfaces as
        // NoSuchServiceRunningException.
        if (!stopService(intent)) throw NoSuchServiceRunningException()
        it.onComplete()
    }.subscribeOn(AndroidSchedulers.mainThread())
}

fun Context.stopServiceIfRunning(intent: Intent): Completable {
    return Completable.create {
        Timber.v("stopServiceIfRunning($intent)")
        // The result is ignored, so this completes whether or not anything stopped.
        stopService(intent)
        it.onComplete()
    }.subscribeOn(AndroidSchedulers.mainThread())
}

fun Context.openNavigation(address: String?) {
    val navigationIntentUri = Uri.parse("google.navigation:q=$address") //creating intent with address
    val mapIntent = Intent(Intent.ACTION_VIEW, navigationIntentUri)
    mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Pinning the package makes startActivity throw ActivityNotFoundException when Google Maps is
    // absent.
    mapIntent.setPackage("com.google.android.apps.maps")
    startActivity(mapIntent)
}

fun Context.openNavigation(latitude: Double, longitude: Double) {
    val navigationIntentUri = Uri.parse("google.navigation:q=$latitude,$longitude") //creating intent with latlng
    val mapIntent = Intent(Intent.ACTION_VIEW, navigationIntentUri)
    mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    mapIntent.setPackage("com.google.android.apps.maps")
    startActivity(mapIntent)
}
