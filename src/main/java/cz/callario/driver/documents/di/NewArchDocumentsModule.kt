/*
 * Registers the document conversion use cases with Kodein; the use case that turns a view into
 * Base64 is built from the other two, which Kodein resolves when it is requested.
 */
package cz.callario.driver.documents.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import cz.callario.driver.documents.domain.usecase.ConvertFileToBase64UseCase
import cz.callario.driver.documents.domain.usecase.ConvertViewToBase64UseCase
import cz.callario.driver.documents.domain.usecase.CreatePdfFromViewUseCase

/**
 * With allowSilentOverride = false, a second binding for one of these types has to be marked as an
 * override, or Kodein rejects it.
 */
val newArchDocumentsModule = Kodein.Module(allowSilentOverride = false) {
    bind<ConvertFileToBase64UseCase>() with provider { ConvertFileToBase64UseCase() }
    bind<CreatePdfFromViewUseCase>() with provider { CreatePdfFromViewUseCase() }
    bind<ConvertViewToBase64UseCase>() with provider {
        ConvertViewToBase64UseCase(
            createPdfFromViewUseCase = instance(),
            convertFileToBase64UseCase = instance()
        )
    }
}
