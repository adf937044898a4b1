/*
 * Records the outcome of a premise sync with the dispatcher logger, passing the runInTransaction
 * flag, and then with Sentry.
 */
package cz.callario.driver.logger.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.logger.data.DispecerLogger
import cz.callario.driver.logger.data.SentryLogger

class LogPremiseSyncEventUseCase(
    private val dispecerLogger: DispecerLogger,
    private val sentryLogger: SentryLogger
) : SuspendUseCase<LogPremiseSyncEventUseCase.Params, Unit>() {

    override suspend fun doWork(params: Params) {
        // If this call throws, the Sentry call below is not reached.
        dispecerLogger.logPremise(params.result, params.premise, params.runInTransaction)
        sentryLogger.logPremise(params.result, params.premise)
    }

    data class Params(
        val result: String,
        val premise: Premise?,
        val runInTransaction: Boolean = false
    )
}
