/*
 * Loads, saves and deletes the driver's signature through the signature use cases, and after a
 * successful local save also sends it for the current user. Session configuration is copied into
 * LiveData by a subscription started in initViewModel. saveSignature reads the user id from that
 * LiveData, so calling it before any configuration has arrived sends -1.
 */
package cz.callario.driver.signatures.system

import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.core.ui.base.BaseViewModel
import cz.callario.driver.core.utils.BitmapUtils
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.signatures.domain.usecase.DeleteSignatureUseCase
import cz.callario.driver.signatures.domain.usecase.LoadSignatureUseCase
import cz.callario.driver.signatures.domain.usecase.SaveSignatureUseCase
import cz.callario.driver.signatures.domain.usecase.SendDriverSignatureUseCase

import io.reactivex.disposables.Disposable

import timber.log.Timber

class SignaturesViewModel : BaseViewModel() {
    private val sessionConfig: SessionConfig by instance()
    private val sharedPreferencesManager: SharedPreferencesManager by instance()
    private val deleteSignatureUseCase: DeleteSignatureUseCase by instance()
    private val loadSignatureUseCase: LoadSignatureUseCase by instance()
    private val saveSignatureUseCase: SaveSignatureUseCase by instance()
    private val sendDriverSignatureUseCase: SendDriverSignatureUseCase by instance()
    /**
     * Written by the session observer and read by saveSignature for the user id.
     */
    val sessionConfiguration: MutableLiveData<SessionConfiguration> = MutableLiveData()

    override fun initViewModel() {
        addObserverDisposable(getSessionConfigObserver())
    }

    suspend fun loadSignature(): Bitmap {
        val params = LoadSignatureUseCase.Params(SignatureType.DRIVER)
        loadSignatureUseCase.invoke(params).also {
            // OK is turned into a Bitmap from its bytes, and Fail rethrows the use case's own
            // exception to the caller.
            when (it) {
                is LoadSignatureUseCase.Result.OK -> return BitmapUtils.convertToBitmap(it.data)
                is LoadSignatureUseCase.Result.Fail -> throw it.exception
            }
        }
        // Reached only when the result matches neither branch above.
        throw Exception("Error while load signature")
    }

    suspend fun saveSignature(data: ByteArray) {
        val params = SaveSignatureUseCase.Params(data, SignatureType.DRIVER)
        // Falls back to -1 when no configuration has been emitted yet.
        val sendDriverSignatureParams = SendDriverSignatureUseCase.Params(sessionConfiguration.value?.userId ?: -1)
        try {
            // Save runs before send, so the send only happens after the local save succeeded; a
            // failure in either is logged and swallowed, so callers never see it.
            val saveResult = saveSignatureUseCase.invoke(params)
            // Throwing here skips the send and routes the failure to the log below.
            if (saveResult is SaveSignatureUseCase.Result.Fail) throw saveResult.exception
            sendDriverSignatureUseCase.invoke(sendDriverSignatureParams)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    suspend fun deleteSignature() {
        val params = DeleteSignatureUseCase.Params(SignatureType.DRIVER)
        // The delete result is not checked, so failures do not reach the caller.
        deleteSignatureUseCase.invoke(params)
    }

    /**
     * A missing key reads as false, meaning the signature can be changed.
     */
    fun isChangeSignatureLocked(): Boolean = sharedPreferencesManager.loadBoolean("driver_signature_change_lock", false) == true

    private fun getSessionConfigObserver(): Disposable {
        return sessionConfig.observeConfiguration()
            .map {
                sessionConfiguration.value = it
            }
            .subscribe()
    }
}
