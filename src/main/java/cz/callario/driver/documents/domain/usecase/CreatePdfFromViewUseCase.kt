/*
 * Renders an Android view into a PDF file sized to the view's current width and height, and wraps
 * the outcome in OK or Fail.
 */
package cz.callario.driver.documents.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.documents.utils.ViewToPDFUtil
import android.view.View
import java.io.File

class CreatePdfFromViewUseCase : SuspendUseCase<CreatePdfFromViewUseCase.Params, CreatePdfFromViewUseCase.Result>() {
    /*
     * Method to perform heavy work - use case, etc.
     */
    override suspend fun doWork(params: Params): Result {
        return try {
            // Width and height are the view's laid-out size, so a view that has not been laid out
            // yet gives zero for both.
            val pdfFile = ViewToPDFUtil.createPdfFromView(
                context = params.view.context,
                v = params.view,
                width = params.view.width,
                height = params.view.height,
                fileName = params.fileName
            )
            // A null file is turned into an exception so that the catch below reports it as Fail.
            pdfFile ?: throw Exception("Create PDF file failed. File is null")
            Result.OK(pdfFile)
        } catch (e: Exception) {
            Result.Fail(e)
        }

    }

    data class Params(
        val view: View,
        val fileName: String
    )

    sealed class Result {
        class OK(val pdfFile: File): Result()
        class Fail(val exception: Exception): Result()
    }
}
