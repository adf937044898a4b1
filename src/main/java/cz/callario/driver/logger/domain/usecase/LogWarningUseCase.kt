/*
 * Logs a warning message to Sentry on every call and, only when the caller opts in, also to
 * DispecerLogger.
 */
package cz.callario.driver.logger.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.logger.data.DispecerLogger
import cz.callario.driver.logger.data.SentryLogger

class LogWarningUseCase(
        private val sentryLogger: SentryLogger,
        private val dispecerLogger: DispecerLogger
) : SuspendUseCase<LogWarningUseCase.Params, Unit>() {

    override suspend fun doWork(params: Params) {
        sentryLogger.logWarning(params.message)
        if (params.logToDispecer) {
            // Every warning forwarded here is written in its own transaction.
            dispecerLogger.logWarningEvent(params.message, runInTransaction = true)
        }
    }

    /**
     * logToDispecer defaults to false, so callers that omit it log to Sentry alone.
     */
    data class Params(val message: String, val logToDispecer: Boolean = false)
}
