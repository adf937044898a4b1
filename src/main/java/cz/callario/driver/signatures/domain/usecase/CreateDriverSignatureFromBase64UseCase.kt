/*
 * Decodes a Base64 driver signature to bytes, saves them through SaveSignatureUseCase as DRIVER,
 * and maps that use case's outcome to a generic Result.
 */
package cz.callario.driver.signatures.domain.usecase

import cz.callario.driver.core.domain.Result
import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.documents.utils.Base64Util
import cz.callario.driver.signatures.domain.model.SignatureType

class CreateDriverSignatureFromBase64UseCase(
    private val saveSignatureUseCase: SaveSignatureUseCase
) : SuspendUseCase<CreateDriverSignatureFromBase64UseCase.Params, Result<Unit>>() {

    override suspend fun doWork(params: Params): Result<Unit> {
        val byteArray = Base64Util.convertBase64ToByteArray(params.signatureBase64)
        val saveSignatureUseCaseParams = SaveSignatureUseCase.Params(byteArray, SignatureType.DRIVER)
        val useCaseResult = saveSignatureUseCase.invoke(saveSignatureUseCaseParams)
        // OK becomes Success(Unit) and Fail keeps its exception; the else branch turns any other
        // outcome SaveSignatureUseCase returns into a generic Error.
        return when(useCaseResult){
            is SaveSignatureUseCase.Result.OK -> Result.Success(Unit)
            is SaveSignatureUseCase.Result.Fail -> Result.Error(useCaseResult.exception)
            else -> Result.Error(Exception("Something while create driver signature from Base64 went wrong"))
        }
    }

    data class Params(val signatureBase64: String)
}
