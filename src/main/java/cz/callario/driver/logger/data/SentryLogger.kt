/*
 * Records app activity as Sentry breadcrumbs and sends them with a single info message. Every
 * public log method goes through the private log. That method builds an INFO breadcrumb carrying
 * the given category and the current coordinates, lets the caller fill in the message and data,
 * and then adds it to the current Sentry scope. setUser puts the user identity on the same scope.
 * submitLogsToSentry captures the "Log Driver" message, and Sentry attaches the scope's
 * accumulated breadcrumbs and user to that event.
 */
package cz.callario.driver.logger.data

import com.bluelinelabs.logansquare.LoganSquare

import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.model.location.LocationService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerPremise

import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.protocol.User

class SentryLogger(
    private val location: LocationService
) {

    companion object {
        const val LOG_DRIVER = "Log Driver"
        const val KEY_LATITUDE = "latitude"
        const val KEY_LONGITUDE = "longitude"
        const val KEY_PREMISE_NAME = "premise-name"
        const val KEY_DAILY_PICKUP_NAME = "daily-pickup-name"
        const val KEY_DAILY_PICKUP_ID = "daily-pickup-id"
        const val KEY_RESULT = "result"
        const val MAX_BREADCRUMBS = 50000

        private const val CATEGORY_BAREL_SCANS = "barel_scans"
        private const val CATEGORY_BUTTON_CLICK = "button_click"
        private const val CATEGORY_INPUT_CHANGED = "input_changed"
        private const val CATEGORY_EVENT = "event"
        private const val CATEGORY_SCREEN = "screen"
        private const val CATEGORY_WARNING = "warning"
        private const val CATEGORY_PRINT = "print"
        private const val CATEGORY_INFO = "info"
    }

    // Method to set the user context
    fun setUser(id: String?, username: String?) {
        // This replaces any user already set on the scope. Both id and username may be null.
        Sentry.configureScope { scope ->
            val user = User()
            user.id = id
            user.username = username
            scope.user = user
        }
    }

    // Method to send collected logs to Sentry
    fun submitLogsToSentry() {
        // The breadcrumbs are not cleared here, so later submissions still carry the earlier ones
        // that Sentry keeps.
        Sentry.captureMessage(LOG_DRIVER, SentryLevel.INFO)
    }

    fun logButtonClick(message: String) {
        logAction(message, CATEGORY_BUTTON_CLICK)
    }

    fun logInputChanged(message: String) {
        logAction(message, CATEGORY_INPUT_CHANGED)
    }

    fun logUIScreen(screenName: String, lifecycleState: String) {
        log(CATEGORY_SCREEN) {
            it.type = "navigation"
            // For example, screenName "Login" with lifecycleState "onResume" gives "UI Login
            // (onResume)".
            it.message = "UI $screenName ($lifecycleState)"
        }
    }

    fun logStopoverClick(premiseName: String?) {
        log(CATEGORY_EVENT) {
            it.message = "Kliknuto na provozovnu"
            // A null premise name is stored as the literal string "null" rather than being
            // omitted.
            it.setData(KEY_PREMISE_NAME, premiseName ?: "null")
        }
    }

    fun logDailyPickupChanged(dailyPickupName: String, dailyPickupId: Long, dailyPickupState: String) {
        log(CATEGORY_EVENT) {
            // Only the two known states get a word. Any other state string produces the message
            // "Svoz je -".
            it.message = "Svoz je " + when(dailyPickupState) {
                DailyPickup.STATE_IN_PROGRESS -> "spuštěn"
                DailyPickup.STATE_CLOSED -> "uzavřen"
                else -> "-"
            }
            it.setData(KEY_DAILY_PICKUP_NAME, dailyPickupName)
            // The id is stored as a Long value, not as text.
            it.setData(KEY_DAILY_PICKUP_ID, dailyPickupId)
        }
    }

    fun logPremise(eventResult: String, premise: Premise?) {
        log(CATEGORY_EVENT) {
            // The premise is wrapped in DispecerPremise and serialized to JSON by LoganSquare. A
            // null premise renders through the string template as "Sync provozovny: null".
            it.message = "Sync provozovny: ${premise?.let { p -> LoganSquare.serialize(DispecerPremise(p)) }}"
            it.setData(KEY_RESULT, eventResult)
        }
    }

    fun logBarelScans(description: String) {
        log(CATEGORY_BAREL_SCANS) { it.message = description }
    }

    fun logWarning(message: String) {
        log(CATEGORY_WARNING) { it.message = message }
    }

    private fun logAction(msg: String, category: String) {
        // Button clicks and input changes share this helper and differ only in category.
        log(category) { it.message = msg }
    }


    fun logPrintEvent(message: String) {
        log(CATEGORY_PRINT) { it.message = message }
    }

    fun logInfo(message: String) {
        log(CATEGORY_INFO) { it.message = message }
    }


    private fun log(category: String, body: (Breadcrumb) -> Unit) {
        Sentry.configureScope {
            val breadcrumb = Breadcrumb()
            val lastLocation = location.lastLocation
            breadcrumb.category = category
            breadcrumb.level = SentryLevel.INFO
            // Without a known location, both coordinates are recorded as 0f. A breadcrumb at 0 and
            // 0 can therefore mean that no location was available.
            breadcrumb.setData(KEY_LATITUDE, lastLocation?.latitude ?: 0f)
            breadcrumb.setData(KEY_LONGITUDE, lastLocation?.longitude ?: 0f)
            // The body runs after the defaults are set, so it can overwrite category, level or
            // coordinates, and it can add fields such as the navigation type set by logUIScreen.
            body(breadcrumb)
            // The breadcrumb is added only after body has finished, so it reaches the scope
            // complete.
            it.addBreadcrumb(breadcrumb)
        }
    }
}
