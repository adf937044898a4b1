/*
 * Limits Sentry log submission to once per twelve hours, using a timestamp kept in shared
 * preferences: doWork checks canSubmitLog and, after submitting, stores the current UTC time for
 * the next check.
 */
package cz.callario.driver.logger.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.logger.data.SentryLogger
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.util.utcMillis
import timber.log.Timber

class SubmitLogToSentryUseCase(
    private val sentryLogger: SentryLogger,
    private val sharedPreferencesManager: SharedPreferencesManager,
) : SuspendUseCase<Unit, Unit>() {

    companion object {
        private const val KEY_LAST_SUBMIT_TIMESTAMP = "last_sentry_submit_timestamp"
        /**
         * Twelve hours in milliseconds: 12 * 60 * 60 * 1000 = 43,200,000.
         */
        private const val SUBMIT_DURATION = 12 * 60 * 60 * 1000
    }

    override suspend fun doWork(params: Unit) {
        Timber.i("Try submit logs to Sentry")
        if (canSubmitLog()) {
            Timber.i("Submit to Sentry")
            sentryLogger.submitLogsToSentry()
            sharedPreferencesManager.saveLong(KEY_LAST_SUBMIT_TIMESTAMP, utcMillis())
        }
    }

    /**
     * A missing or null stored time counts as 0, so the first call always submits.
     */
    private fun canSubmitLog(): Boolean {
        return (sharedPreferencesManager.loadLong(
            KEY_LAST_SUBMIT_TIMESTAMP, 0
        ) ?: 0).let { lastSubmitTimestamp ->
            utcMillis() - lastSubmitTimestamp > SUBMIT_DURATION
        }
    }

}
