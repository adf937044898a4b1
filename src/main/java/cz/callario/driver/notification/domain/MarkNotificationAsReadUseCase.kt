/*
 * Runs the mark-as-read request as a suspend use case and logs the server's reply.
 */
package cz.callario.driver.notification.domain

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.notification.data.DispecerNotificationRepository
import timber.log.Timber

class MarkNotificationAsReadUseCase(private val repository: DispecerNotificationRepository) :
    SuspendUseCase<Unit, Unit>() {

    override suspend fun doWork(params: Unit) {
        // Exceptions are printed, not rethrown, so doWork returns normally either way.
        try {
            Timber.i("Result -> ${repository.markNotificationAsReaded()}")
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

}
