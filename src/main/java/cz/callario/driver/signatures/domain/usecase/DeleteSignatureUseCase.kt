/*
 * Deletes the stored signature of the given type through SignatureManager; it returns nothing and
 * catches no exceptions, so failures reach the caller.
 */
package cz.callario.driver.signatures.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.signatures.data.SignatureManager
import cz.callario.driver.signatures.domain.model.SignatureType

class DeleteSignatureUseCase(
    private val signatureManager: SignatureManager
): SuspendUseCase<DeleteSignatureUseCase.Params, Unit>() {
    override suspend fun doWork(params: Params) {
        signatureManager.deleteSignature(params.signatureType)
    }

    data class Params(val signatureType: SignatureType)
}
