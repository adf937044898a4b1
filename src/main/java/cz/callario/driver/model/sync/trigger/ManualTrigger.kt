/*
 * A Trigger subtype that holds a resource string, with named string constants in its companion
 * object.
 */
package cz.callario.driver.model.sync.trigger

/**
 * resource accepts any String, so values other than the constants below are not rejected here.
 */
data class ManualTrigger(
    val resource: String
) : Trigger() {
    companion object {
        const val ALL = "all"
        const val EVENTS = "events"
        const val DAILY_PICKUPS = "daily_pickups"
        const val WITHOUT_PICKUP_PLAN = "without_pickup_plan"
        const val EVENT_START_DAILY_PICKUP = "event_start_daily_pickup"
        const val LOCATION = "location"
    }
}
