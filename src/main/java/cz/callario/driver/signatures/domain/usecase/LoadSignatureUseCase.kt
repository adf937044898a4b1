/*
 * Reads the stored signature bytes of the given type from SignatureManager and returns them in
 * this use case's own Result type.
 */
package cz.callario.driver.signatures.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.signatures.data.SignatureManager
import cz.callario.driver.signatures.domain.model.SignatureType

class LoadSignatureUseCase(
    private val signatureManager: SignatureManager
): SuspendUseCase<LoadSignatureUseCase.Params, LoadSignatureUseCase.Result>() {
    override suspend fun doWork(params: Params): Result {
        return try {
            val data = signatureManager.loadSignature(params.signatureType)
            Result.OK(data)
        } catch (e: Exception){
            Result.Fail(e)
        }
    }

    data class Params(val signatureType: SignatureType)

    /**
     * This result type is separate from the core domain Result: OK holds the raw bytes and Fail
     * holds the caught exception.
     */
    sealed class Result{
        class OK(val data: ByteArray): Result()
        class Fail(val exception: Exception): Result()
    }
}
