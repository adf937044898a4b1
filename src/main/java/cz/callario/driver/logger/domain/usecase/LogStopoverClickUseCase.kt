/*
 * Suspending use case that reports a stopover click, with its premise name, to the Sentry logger.
 */
package cz.callario.driver.logger.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.logger.data.SentryLogger

class LogStopoverClickUseCase(private val sentryLogger: SentryLogger) : SuspendUseCase<LogStopoverClickUseCase.Params, Unit>() {
    override suspend fun doWork(params: Params) {
        sentryLogger.logStopoverClick(premiseName = params.premiseName)
    }

    /**
     * A null premise name is passed on unchanged.
     */
    data class Params(val premiseName: String?)
}
