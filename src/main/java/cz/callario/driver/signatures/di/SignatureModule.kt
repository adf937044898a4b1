/*
 * Registers Kodein bindings that build the signature feature's local signature manager, remote
 * repository and use cases. Every binding is a provider, so each retrieval constructs a fresh
 * object and resolves its constructor arguments from the container at that moment. Use cases are
 * wired through each other: sending a driver signature pulls in the file-loading use case and the
 * remote repository, and creating a signature from Base64 pulls in the save use case.
 */
package cz.callario.driver.signatures.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import cz.callario.driver.signatures.data.RemoteRepository
import cz.callario.driver.signatures.data.SignatureManager
import cz.callario.driver.signatures.domain.usecase.CreateContactSignerUseCase
import cz.callario.driver.signatures.domain.usecase.CreateDriverSignatureFromBase64UseCase
import cz.callario.driver.signatures.domain.usecase.DeleteSignatureUseCase
import cz.callario.driver.signatures.domain.usecase.LoadSignatureAsFileUseCase
import cz.callario.driver.signatures.domain.usecase.LoadSignatureUseCase
import cz.callario.driver.signatures.domain.usecase.SaveSignatureUseCase
import cz.callario.driver.signatures.domain.usecase.SendDriverSignatureUseCase

val newArchSignatureModule = Kodein.Module {

    // The context is looked up by the "application_context" tag, so only a binding registered
    // under that tag satisfies it.
    bind<SignatureManager>() with provider {
        SignatureManager(
            context = instance("application_context")
        )
    }

    bind<RemoteRepository>() with provider {
        RemoteRepository(
            apiService = instance()
        )
    }

    bind<DeleteSignatureUseCase>() with provider {
        DeleteSignatureUseCase(
            signatureManager = instance()
        )
    }

    bind<SaveSignatureUseCase>() with provider {
        SaveSignatureUseCase(
            sharedPreferencesManager = instance(),
            signatureManager = instance()
        )
    }

    bind<LoadSignatureUseCase>() with provider {
        LoadSignatureUseCase(
            signatureManager = instance()
        )
    }

    bind<LoadSignatureAsFileUseCase>() with provider {
        LoadSignatureAsFileUseCase(
            signatureManager = instance()
        )
    }

    // Because the nested dependencies are also providers, each new SendDriverSignatureUseCase gets
    // its own LoadSignatureAsFileUseCase and RemoteRepository.
    bind<SendDriverSignatureUseCase>() with provider {
        SendDriverSignatureUseCase(
            sharedPreferencesManager = instance(),
            loadSignatureAsFileUseCase = instance(),
            convertFileToBase64UseCase = instance(),
            remoteRepository = instance()
        )
    }

    bind<CreateDriverSignatureFromBase64UseCase>() with provider {
        CreateDriverSignatureFromBase64UseCase(
            saveSignatureUseCase = instance()
        )
    }

    // This RemoteRepository is a separate instance from the one given to
    // SendDriverSignatureUseCase, since providers do not share objects.
    bind<CreateContactSignerUseCase>() with provider {
        CreateContactSignerUseCase(
            remoteRepository = instance()
        )
    }
}
