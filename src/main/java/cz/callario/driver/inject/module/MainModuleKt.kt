/*
 * Registers the app-wide services in a Kodein module, along with the application object under two
 * keys. Each service is bound as a singleton, so its lambda runs on first retrieval and the same
 * object is returned afterwards. Constructor arguments come from instance() lookups inside those
 * lambdas, resolved against the same container, which also imports the database and view modules.
 */
package cz.callario.driver.inject.module

import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import cz.callario.driver.ApplicationImpl
import cz.callario.driver.app
import cz.callario.driver.model.auth.AuthManager
import cz.callario.driver.model.data.FileStorage
import cz.callario.driver.model.data.databaseModule
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.features.amplitude.AmplitudeManager
import cz.callario.driver.model.localization.Localizator
import cz.callario.driver.model.location.DriverTrackingService
import cz.callario.driver.model.location.LocationService
import cz.callario.driver.model.net.NetworkService
import cz.callario.driver.model.net.SecureConnectionHelper
import cz.callario.driver.model.parsing.AddressParser
import cz.callario.driver.model.printing.BluetoothPrinter
import cz.callario.driver.model.printing.PrinterManager
import cz.callario.driver.model.printing.PrintingManager
import cz.callario.driver.model.features.fiskalpro.FiskalProPrintManager
import cz.callario.driver.model.printing.receiptcreator.PrintReceiptCreatorCzech
import cz.callario.driver.model.security.SecureEncryptionKeysStore
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.ui.main.login.GeneralPermissionsOperator

/**
 * Keeps the application Context binding apart from any untagged Context binding. Lookups must pass
 * this same constant to reach it.
 */
const val APPLICATION_CONTEXT = "application_context"

val mainModule = Kodein.Module {
    // app() runs when the module's bindings are registered, so the application must already exist
    // before the container is built.
    bind<Context>(tag = APPLICATION_CONTEXT) with instance(app())
    // The same application object can also be looked up without a tag, under its concrete type.
    bind<ApplicationImpl>() with instance(app())

    bind() from singleton { SecureEncryptionKeysStore() }

    bind() from singleton { SyncService() }

    bind() from singleton { DriverTrackingService() }

    bind() from singleton { AuthManager() }

    bind() from singleton { InstanceSession() }

    bind() from singleton { Localizator() }

    // Services that need a Context ask for it by tag. An untagged instance() here would look for a
    // different, plain Context binding.
    bind() from singleton { LocationService(instance(APPLICATION_CONTEXT)) }

    bind() from singleton { GeneralPermissionsOperator(instance(APPLICATION_CONTEXT)) }

    bind() from singleton { AmplitudeManager(instance(APPLICATION_CONTEXT)) }

    bind() from singleton { SessionConfig() }

    bind() from singleton { FileStorage() }

    bind() from singleton { AddressParser() }

    // This lookup has no tag, so its type comes from the constructor parameter. That type must
    // have an untagged binding in this container or in an imported module.
    bind() from singleton { NetworkService(instance()) }

    bind() from singleton { SecureConnectionHelper(instance(APPLICATION_CONTEXT)) }

    bind() from singleton { BluetoothPrinter() }

    bind() from singleton { PrintingManager() }

    bind() from singleton { PrinterManager(instance(APPLICATION_CONTEXT)) }

    bind() from singleton { PrintReceiptCreatorCzech(instance(APPLICATION_CONTEXT)) }

    bind() from singleton { FiskalProPrintManager(instance(APPLICATION_CONTEXT)) }

    bind() from singleton { SharedPreferencesManager(instance(APPLICATION_CONTEXT)) }

    import(databaseModule)
    import(viewModule)
}
