/*
 * A Trigger subtype that wraps an Android Location fix.
 */
package cz.callario.driver.model.sync.trigger

import android.location.Location

data class LocationTrigger(val location: Location) : Trigger()
