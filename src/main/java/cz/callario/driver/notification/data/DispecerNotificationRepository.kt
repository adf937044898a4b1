/*
 * Sends the mark-as-read request through the API and waits for its reply.
 */
package cz.callario.driver.notification.data

import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDataWrapper

class DispecerNotificationRepository(private val apiService: ApiService) {

    /**
     * Blocks the caller; a failed call is rethrown here.
     */
    fun markNotificationAsReaded(): DispecerDataWrapper<Any> =
        apiService.markNotificationAsRead()
            .blockingGet()

}
