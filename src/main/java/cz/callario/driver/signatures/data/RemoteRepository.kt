/*
 * Wraps two ApiService calls in blocking form and turns their outcome into Result values. Each
 * method waits for the network call on the calling thread. Any exception is printed and returned
 * as Result.Error instead of being thrown.
 */
package cz.callario.driver.signatures.data

import cz.callario.driver.core.domain.Result
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCreateSigner
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDataWrapper
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDriversSignature
import cz.callario.driver.model.net.model.dispecer_v1.DispecerMessage

class RemoteRepository(private val apiService: ApiService) {

    fun sendDriversSignature(driverId: Int, signature: String): Result<Unit> {
        return try {
            val driversSignature = DispecerDriversSignature(driverId, signature)
            // blockingAwait blocks until the completable finishes, or rethrows its error into the
            // catch below.
            apiService.sendDriversSignature(driversSignature).blockingAwait()
            Result.Success(Unit)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.Error(e)
        }
    }

    /**
     * A null firstName or lastName is passed unchanged into DispecerCreateSigner.
     */
    fun createContactSigner(firstName: String?, lastName: String?, premiseId: String): Result<DispecerDataWrapper<DispecerMessage>> {
        return try {
            val createSigner = DispecerCreateSigner(premiseId = premiseId, firstName = firstName, lastName = lastName)
            // blockingGet waits for the single and returns its emitted wrapper.
            val result = apiService.createSigner(createSigner).blockingGet()

            Result.Success(result)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.Error(e)
        }
    }
}
