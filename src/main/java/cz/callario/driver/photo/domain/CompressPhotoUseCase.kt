/*
 * Wraps PhotoCompressorManager.getCompressedFile in a suspend use case. The returned file becomes
 * Result.OK, and any thrown Exception is printed and becomes Result.Fail. Callers therefore branch
 * on a sealed result instead of catching.
 */
package cz.callario.driver.photo.domain

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.photo.device.PhotoCompressorManager

import java.io.File

class CompressPhotoUseCase(private val manager: PhotoCompressorManager) :
    SuspendUseCase<CompressPhotoUseCase.Params, CompressPhotoUseCase.Result>() {

    override suspend fun doWork(params: Params): Result {
        try {
            val result =
                manager.getCompressedFile(params.file, params.maxFileSize)
            return Result.OK(result)
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Result.Fail(ex)
        }
    }

    /**
     * maxFileSize defaults to null and is passed to the manager unchanged.
     */
    data class Params(
        val file: File,
        val maxFileSize: Long? = null
    )

    sealed class Result {
        data class OK(val compressedFile: File) : Result()

        data class Fail(val ex: Exception) : Result()
    }
}
