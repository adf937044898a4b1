/*
 * Turns a view into a Base64 string by chaining two use cases: the view is first rendered to a PDF
 * file, and that file is then encoded with a PDF data-URI prefix. A failure from either step is
 * passed on as Fail with its original exception, and encoding runs only after the PDF step returns
 * OK.
 */
package cz.callario.driver.documents.domain.usecase

import android.view.View
import cz.callario.driver.core.domain.SuspendUseCase

/*
 * Use case that renders a view to a PDF file and encodes it to Base64
 */
class ConvertViewToBase64UseCase(
    private val createPdfFromViewUseCase: CreatePdfFromViewUseCase,
    private val convertFileToBase64UseCase: ConvertFileToBase64UseCase
) : SuspendUseCase<ConvertViewToBase64UseCase.Params, ConvertViewToBase64UseCase.Result>() {
    /*
     * Method to perform heavy work - use case, etc.
     */
    override suspend fun doWork(params: Params): Result {
        return when (val pdfFile = createPdfFromViewUseCase(CreatePdfFromViewUseCase.Params(params.view, params.fileName))) {
            is CreatePdfFromViewUseCase.Result.OK -> {
                // The data-URI prefix is passed as the mime type, so the returned string has the
                // form of a PDF data URI.
                when (val fileBase64 = convertFileToBase64UseCase(ConvertFileToBase64UseCase.Params(pdfFile.pdfFile, "data:application/pdf;base64,"))) {
                    is ConvertFileToBase64UseCase.Result.OK -> {
                        Result.OK(fileBase64.data)
                    }
                    is ConvertFileToBase64UseCase.Result.Fail -> Result.Fail(fileBase64.exception)
                }
            }
            is CreatePdfFromViewUseCase.Result.Fail -> Result.Fail(pdfFile.exception)
        }

    }

    data class Params(
        val view: View,
        val fileName: String
    )

    sealed class Result {
        class OK(val fileBase64: String): Result()
        class Fail(val exception: Exception): Result()
    }
}
