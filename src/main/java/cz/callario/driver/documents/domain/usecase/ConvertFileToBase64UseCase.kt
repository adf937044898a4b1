package cz.callario.driver.documents.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.documents.utils.Base64Util
import java.io.File

/*
 * Use case that encodes a file to Base64 and prefixes it with the given mime type
 */
class ConvertFileToBase64UseCase : SuspendUseCase<ConvertFileToBase64UseCase.Params, ConvertFileToBase64UseCase.Result>() {
    /*
     * Method to perform heavy work - use case, etc.
     */
    override suspend fun doWork(params: Params): Result {
        // Any exception from reading or encoding is returned as Fail, so callers never see a throw
        // from this use case.
        return try {
            val fileBase64String = Base64Util.convertFileToBase64(params.file)
            // Adds the mime type prefix only when the encoded string does not already carry one,
            // so a prefix is never doubled.
            val fileBase64StringWithMimeType = Base64Util.appendMimeTypeIfNotExists(
                base64 = fileBase64String,
                mimeType = params.mimeType
            )
            Result.OK(fileBase64StringWithMimeType)
        } catch (e: Exception) {
            Result.Fail(e)
        }
    }

    data class Params(
        val file: File,
        val mimeType: String
    )

    /**
     * OK holds the full string, prefix included, ready to be sent as a data URI.
     */
    sealed class Result {
        class OK(val data: String) : Result()
        class Fail(val exception: Exception) : Result()
    }
}
