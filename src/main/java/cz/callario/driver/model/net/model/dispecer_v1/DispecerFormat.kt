/*
 * Turns a premise's daily opening hours into "HH:mm -  HH:mm" text. openFrom and openTo are
 * millisecond offsets from midnight, read in UTC so the device's time zone cannot shift them.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import cz.callario.driver.datamodel.persisted.remote.premise.PremiseOpeningHoursDay
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime

object DispecerFormat {
    private const val CONSTANT_24_HOURS = 86400000L

    fun formatOpeningHours(openingHours: PremiseOpeningHoursDay?): String? {
        if (openingHours == null) return null
        return formatTime(openingHours.openFrom) + " -  " + formatTime(openingHours.openTo)
    }

    private fun formatTime(millis:Long):String{
        // A full day's 86,400,000 ms would wrap to 00:00 in LocalTime, so it becomes "24:00"
        // instead; 28,800,000 gives "08:00".
        if(millis==CONSTANT_24_HOURS) return "24:00"
        return LocalTime(millis, DateTimeZone.UTC).toString("HH:mm")
    }
}
