/*
 * Loads the stored signature of the given type as a File from SignatureManager and wraps it in
 * Result.Success.
 */
package cz.callario.driver.signatures.domain.usecase

import cz.callario.driver.core.domain.Result
import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.signatures.data.SignatureManager
import cz.callario.driver.signatures.domain.model.SignatureType
import java.io.File

class LoadSignatureAsFileUseCase(
    private val signatureManager: SignatureManager
): SuspendUseCase<LoadSignatureAsFileUseCase.Params,  Result<File>>() {

    override suspend fun doWork(params: Params): Result<File> {
        return try {
            val file = signatureManager.loadSignatureAsFile(params.signatureType)
            Result.Success(file)
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

    data class Params(val signatureType: SignatureType)
}
