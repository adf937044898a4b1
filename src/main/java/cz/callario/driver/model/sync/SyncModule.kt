/*
 * Registers the synchronizers with Kodein as singletons: each lambda runs once, on the first
 * request for its type, and every caller of the container then shares that object. Constructor
 * arguments come from instance(), which looks up bindings by the parameter's declared type, so
 * those types must be bound in a module this container also imports. Because allowSilentOverride
 * is false, binding the same type again elsewhere without an explicit override makes the container
 * fail when it is built.
 */
package cz.callario.driver.model.sync

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import cz.callario.driver.model.sync.synchronizer.CoreDataSynchronizer
import cz.callario.driver.model.sync.synchronizer.CustomerSynchronizer
import cz.callario.driver.model.sync.synchronizer.EetSynchronizer
import cz.callario.driver.model.sync.synchronizer.EventSynchronizer
import cz.callario.driver.model.sync.synchronizer.LocationSynchronizer
import cz.callario.driver.model.sync.synchronizer.PremiseSynchronizer
import cz.callario.driver.model.sync.synchronizer.StopoverDeliverySynchronizer
import cz.callario.driver.model.sync.synchronizer.UserConfigurationSynchronizer

// Singleton bindings for all data synchronizers.
val syncModule = Kodein.Module(allowSilentOverride = false) {
    // bind() takes its bound type from the lambda's return type, here CoreDataSynchronizer, and a
    // missing dependency binding surfaces only when this singleton is first built.
    bind() from singleton {
        CoreDataSynchronizer(
            databaseManager = instance(),
            coreResources = instance(),
            apiService = instance(),
            sharedPreferencesManager = instance(),
            loadSignatureUseCase = instance(),
            sendDriverSignatureUseCase = instance(),
            remoteConfigManager = instance(),
            logInfoUseCase = instance(),
            logWarningUseCase = instance()
        )
    }

    bind() from singleton {
        // Needs nothing from the container, so building it cannot fail on lookup.
        EetSynchronizer()
    }

    bind() from singleton {
        EventSynchronizer(
            apiService = instance(),
            database = instance()
        )
    }

    bind() from singleton {
        // Parameter names such as pendSynchronizations, synchronizations and sync play no part in
        // lookup, and only their declared types decide which binding is injected.
        LocationSynchronizer(
            apiService = instance(),
            pendSynchronizations = instance()
        )
    }

    bind() from singleton {
        StopoverDeliverySynchronizer(
            apiService = instance(),
            synchronizations = instance(),
            stopovers = instance(),
            amplitudeManager = instance(),
            logWarningUseCase = instance(),
            logInfoUseCase = instance()
        )
    }

    bind() from singleton {
        PremiseSynchronizer(
            database = instance(),
            apiService = instance(),
            sync = instance(),
            logPremiseSyncEventUseCase = instance()
        )
    }

    bind() from singleton {
        UserConfigurationSynchronizer(
            database = instance(),
            apiService = instance(),
            sharedPreferencesManager = instance()
        )
    }

    bind() from singleton {
        CustomerSynchronizer(
            database = instance(),
            apiService = instance()
        )
    }
}
