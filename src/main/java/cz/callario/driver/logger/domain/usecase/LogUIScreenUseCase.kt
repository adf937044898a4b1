/*
 * Suspending use case that passes a screen name and lifecycle state to the Sentry logger's UI
 * screen log.
 */
package cz.callario.driver.logger.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.logger.data.SentryLogger

class LogUIScreenUseCase(private val sentryLogger: SentryLogger) : SuspendUseCase<LogUIScreenUseCase.Params, Unit>() {
    override suspend fun doWork(params: Params) {
        sentryLogger.logUIScreen(params.screenName, params.lifecycleState)
    }

    /**
     * Both strings are passed by position, screen name first.
     */
    data class Params(val screenName: String, val lifecycleState: String)
}
