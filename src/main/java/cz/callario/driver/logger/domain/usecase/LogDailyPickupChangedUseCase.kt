/*
 * Forwards a daily pickup's name, id and state to the Sentry logger as one event. Nothing is
 * checked or formatted here, so the output depends only on SentryLogger.logDailyPickupChanged.
 */
package cz.callario.driver.logger.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.logger.data.SentryLogger

class LogDailyPickupChangedUseCase(
    private val sentryLogger: SentryLogger
) : SuspendUseCase<LogDailyPickupChangedUseCase.Params, Unit>() {

    override suspend fun doWork(params: Params) {
        sentryLogger.logDailyPickupChanged(
            dailyPickupName = params.dailyPickupName,
            dailyPickupId = params.dailyPickupId,
            dailyPickupState = params.dailyPickupState
        )
    }

    data class Params(
        val dailyPickupName: String,
        val dailyPickupId: Long,
        val dailyPickupState: String,
    )
}
