/*
 * Compresses a photo through CompressPhotoUseCase with the fixed MAX_FILE_SIZE limit, then uploads
 * the compressed file for a premise through DispecerApiRepository, all on Dispatchers.IO. A
 * compression failure, a non-200 upload status or any other exception on the way is rethrown or
 * caught into Result.Error with its cause. Callers therefore only ever see OK or Error.
 */
package cz.callario.driver.photo.domain

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.photo.data.DispecerApiRepository

import java.io.File
import java.net.HttpURLConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendPremisePhotoUseCase(
    private val compressPhotoUseCase: CompressPhotoUseCase,
    private val repository: DispecerApiRepository
) : SuspendUseCase<SendPremisePhotoUseCase.Params, SendPremisePhotoUseCase.Result>() {

    override suspend fun doWork(params: Params): Result = withContext(Dispatchers.IO) {
        try {
            val result = compressPhotoUseCase.invoke(getCompressPhotoParams(params))
            return@withContext when (result) {
                is CompressPhotoUseCase.Result.OK -> {
                    val file = result.compressedFile
                    val wrapper = repository.sendPremisePhoto(params.premiseId, file)
                    // Any status other than 200 counts as failure. The exception thrown here is
                    // caught below and returned as Error.
                    if (wrapper.status != HttpURLConnection.HTTP_OK) {
                        throw Exception(
                            "Error from Dispecer result. BE returns ${HttpURLConnection.HTTP_OK}, " +
                                    "Dispecer status code is ${wrapper.status}"
                        )
                    }
                    Result.OK
                }

                is CompressPhotoUseCase.Result.Fail -> throw result.ex
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return@withContext Result.Error(ex)
        }
    }

    private fun getCompressPhotoParams(params: Params): CompressPhotoUseCase.Params {
        // The caller cannot choose the limit, so every upload uses the same cap.
        return CompressPhotoUseCase.Params(params.file, MAX_FILE_SIZE)
    }

    data class Params(val premiseId: Long, val file: File)

    sealed class Result {
        object OK : Result()

        class Error(val error: Throwable) : Result()
    }

    companion object {
        /**
         * Evaluates to 1,048,576. It is declared Long so it fits Params.maxFileSize without
         * conversion.
         */
        const val MAX_FILE_SIZE = 1024 * 1024L // 1 MB
    }
}
