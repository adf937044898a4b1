/*
 * Passes a plain text message straight to the Sentry info log without suspending.
 */
package cz.callario.driver.logger.domain.usecase

import cz.callario.driver.core.domain.UseCase
import cz.callario.driver.logger.data.SentryLogger

class LogInfoUseCase(
    private val sentryLogger: SentryLogger
) : UseCase<String, Unit>() {
    override fun doWork(params: String) {
        sentryLogger.logInfo(params)
    }
}
