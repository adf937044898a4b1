/*
 * Sends a user action to the Sentry logger, picking the logger call from the action type. Button
 * clicks are logged at once, while input changes suspend the calling coroutine first. Cancelling
 * that coroutine during the wait drops the input log.
 */
package cz.callario.driver.logger.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.logger.data.SentryLogger
import cz.callario.driver.logger.domain.model.ActionType
import kotlinx.coroutines.delay

class LogActionUseCase(
    private val sentryLogger: SentryLogger
) : SuspendUseCase<LogActionUseCase.Params, Unit>() {

    override suspend fun doWork(params: Params) {
        // This when covers every ActionType value, so adding a new value makes this branch fail to
        // compile until the value is handled here.
        when (params.type) {
            ActionType.BUTTON_CLICK -> processButtonClick(params.message)
            ActionType.INPUT_TEXT_CHANGED -> proccessInputTextChanged(params.message)
        }
    }

    private fun processButtonClick(message: String) {
        sentryLogger.logButtonClick(message)
    }

    private suspend fun proccessInputTextChanged(message: String) {
        // Waits one second before the changed input is logged.
        delay(1000)
        sentryLogger.logInputChanged(message)
    }

    data class Params(
        val type: ActionType,
        val message: String
    )
}
