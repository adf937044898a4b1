/*
 * Registers the photo feature's dependencies with Kodein; each provider binding builds a new
 * object on every lookup, resolving its constructor arguments from the container at that moment.
 */
package cz.callario.driver.photo.di

import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.photo.data.DispecerApiRepository
import cz.callario.driver.photo.device.PhotoCompressorManager
import cz.callario.driver.photo.domain.CompressPhotoUseCase
import cz.callario.driver.photo.domain.SendPremisePhotoUseCase

/**
 * Overriding a type already bound here must be declared explicitly, or Kodein rejects it.
 */
val newArchPhotoModule = Kodein.Module(allowSilentOverride = false) {
    bind<DispecerApiRepository>() with provider {
        val service = instance<ApiService>()
        DispecerApiRepository(service)
    }
    bind<PhotoCompressorManager>() with provider {
        // Resolves only a Context bound under this tag.
        val context: Context = instance(tag = "application_context")
        PhotoCompressorManager(context)
    }
    bind<CompressPhotoUseCase>() with provider {
        CompressPhotoUseCase(instance())
    }
    bind<SendPremisePhotoUseCase>() with provider {
        SendPremisePhotoUseCase(instance(), instance())
    }
}
