// Stand-in for Google Play services' PlacePicker (com.google.android.gms.location.places.ui), from the
// Places library that is not served here. The app calls IntentBuilder().setLatLngBounds(..).build(activity)
// to get the Intent it starts for a result, and getPlace(context, data) to read the chosen place
// from the result Intent. The picker's side of the exchange is resultIntent(place), the Intent a
// picker (or a test standing in for one) returns with RESULT_OK. The request Intent has the action
// ACTION_PICK_PLACE, is limited to the app's own package, and carries the start bounds (if set)
// as the LatLngBounds extra EXTRA_BOUNDS.
package com.google.android.gms.location.places.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.location.places.Place
import com.google.android.gms.maps.model.LatLngBounds

object PlacePicker {

    const val ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE"
    const val EXTRA_BOUNDS = "com.google.android.gms.location.places.ui.BOUNDS"
    private const val EXTRA_PLACE = "com.google.android.gms.location.places.ui.PLACE"

    class IntentBuilder {
        private var bounds: LatLngBounds? = null

        /** The area the picker opens on. */
        fun setLatLngBounds(bounds: LatLngBounds): IntentBuilder = apply { this.bounds = bounds }

        fun build(activity: Activity?): Intent = Intent(ACTION_PICK_PLACE).apply {
            activity?.let { setPackage(it.packageName) }
            bounds?.let { putExtra(EXTRA_BOUNDS, it) }
        }
    }

    /** The place in a picker's result, or null when the result carries none. */
    @JvmStatic
    fun getPlace(context: Context?, data: Intent?): Place? {
        data ?: return null
        context?.classLoader?.let { data.setExtrasClassLoader(it) }
        return if (Build.VERSION.SDK_INT >= 33) {
            data.getParcelableExtra(EXTRA_PLACE, Place::class.java)
        } else {
            @Suppress("DEPRECATION")
            data.getParcelableExtra(EXTRA_PLACE)
        }
    }

    /** The result Intent a picker returns for the chosen place. */
    @JvmStatic
    fun resultIntent(place: Place): Intent = Intent().putExtra(EXTRA_PLACE, place)
}
