/*
 * Saves signature bytes of the given type through SignatureManager and, for driver signatures
 * only, sets the "driver_signature_change_lock" flag in shared preferences. Any Exception thrown
 * by either step is wrapped in Fail, and a normal finish returns OK.
 */
package cz.callario.driver.signatures.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.signatures.data.SignatureManager
import cz.callario.driver.signatures.domain.model.SignatureType

class SaveSignatureUseCase (private val sharedPreferencesManager: SharedPreferencesManager, private val signatureManager: SignatureManager) : SuspendUseCase<SaveSignatureUseCase.Params, SaveSignatureUseCase.Result>() {

    override suspend fun doWork(params: Params): Result = try {
        val signatureType = params.signatureType
        // The lock flag is written only after saveSignature returns, so a save that throws leaves
        // the flag unchanged.
        signatureManager.saveSignature(params.data, signatureType)
        //lock shared pref only for driver
        if (signatureType == SignatureType.DRIVER)
            sharedPreferencesManager.saveBoolean("driver_signature_change_lock", true)

        Result.OK
    } catch (e: Exception) {
        Result.Fail(e)
    }

    data class Params(
        val data : ByteArray,
        val signatureType: SignatureType
    )

    sealed class Result {
        object OK : Result()
        /**
         * Carries whichever exception was thrown, whether by the signature save or by the
         * preference write.
         */
        class Fail(val exception: Exception) : Result()
    }
}
