/*
 * Converts a WithGpsLocation into an Android Location so distances can be measured, and gives null
 * when either coordinate is missing.
 */
package cz.callario.driver.model.location

import android.location.Location

import cz.callario.driver.datamodel.shared.WithGpsLocation

fun WithGpsLocation.distanceTo(location: Location): Float? {
    return this.toLocation()?.distanceTo(location)
}

fun WithGpsLocation.toLocation(): Location? {
    if (latitude != null && longitude != null) {
        // Only the coordinates are filled in, and the provider name is left empty.
        return Location("").apply {
            this.latitude = checkNotNull(this@toLocation.latitude)
            this.longitude = checkNotNull(this@toLocation.longitude)
        }
    } else {
        return null
    }
}
