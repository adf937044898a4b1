/*
 * Synchronously passes a print-event string to the Sentry logger, using the non-suspending use
 * case base.
 */
package cz.callario.driver.logger.domain.usecase

import cz.callario.driver.core.domain.UseCase
import cz.callario.driver.logger.data.SentryLogger

class LogPrintEventUseCase(private val sentryLogger: SentryLogger) : UseCase<String, Unit>() {
    override fun doWork(params: String) {
        sentryLogger.logPrintEvent(params)
    }
}
