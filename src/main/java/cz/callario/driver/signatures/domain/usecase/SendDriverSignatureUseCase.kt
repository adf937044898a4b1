/*
 * Loads the stored driver signature as a file, converts it to Base64 with a PNG data-URI prefix,
 * sends it to the server for the given driver id, and records in shared preferences whether the
 * send succeeded. All of this runs on Dispatchers.IO. A failing load or conversion returns
 * Result.Error early, which skips the send and leaves the preference untouched.
 */
package cz.callario.driver.signatures.domain.usecase

import cz.callario.driver.core.domain.Result
import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.documents.domain.usecase.ConvertFileToBase64UseCase
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.signatures.data.RemoteRepository
import cz.callario.driver.signatures.domain.model.SignatureType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendDriverSignatureUseCase(
    private val sharedPreferencesManager: SharedPreferencesManager,
    private val loadSignatureAsFileUseCase: LoadSignatureAsFileUseCase,
    private val convertFileToBase64UseCase: ConvertFileToBase64UseCase,
    private val remoteRepository: RemoteRepository
) : SuspendUseCase<SendDriverSignatureUseCase.Params, Result<Unit>>() {

    override suspend fun doWork(params: Params): Result<Unit> = withContext(Dispatchers.IO) {

        val loadSignatureResult = loadSignatureAsFileUseCase(
            LoadSignatureAsFileUseCase.Params(SignatureType.DRIVER)
        )

        //something went wrong
        if (loadSignatureResult.isError)
            return@withContext Result.Error(loadSignatureResult.exceptionOrNull)

        // A load that reports no error but returns null data is still treated as an error.
        val signatureFile = loadSignatureResult.data ?: return@withContext Result.Error(Exception("No signature file provided"))

        //convert data to base64
        val convertFileToBase64Params = ConvertFileToBase64UseCase.Params(signatureFile, "data:image/png;base64,")
        val convertFileToBase64Result = convertFileToBase64UseCase(convertFileToBase64Params)

        //something went wrong
        if (convertFileToBase64Result is ConvertFileToBase64UseCase.Result.Fail)
            return@withContext Result.Error(convertFileToBase64Result.exception)

        // A conversion result that is neither Fail nor OK with non-null data also ends here as an
        // error.
        val base64 = (convertFileToBase64Result as? ConvertFileToBase64UseCase.Result.OK)?.data ?: return@withContext Result.Error(Exception("No signature Base64 provided"))

        //send base64 signature to server
        val result = remoteRepository.sendDriversSignature(params.driverId, base64)

        //save result to shared pref
        sharedPreferencesManager.saveBoolean("driver_signature_sent", result.isSuccess)

        // The repository's result is passed back to the caller as it is.
        return@withContext result
    }

    data class Params(val driverId: Int)
}
