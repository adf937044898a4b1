/*
 * Declares the bindings for one session: four singletons plus the database, network and sync
 * modules they draw on, so each Kodein built from it holds its own instances.
 */
package cz.callario.driver.inject.module

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton

import cz.callario.driver.model.data.sessionDatabaseModule
import cz.callario.driver.model.data.premiseedit.PremiseEditSession
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.features.validation.PremiseValidator
import cz.callario.driver.model.net.apiModule
import cz.callario.driver.model.sync.ForegroundSyncController
import cz.callario.driver.model.sync.syncModule

val sessionModule: Kodein.Module = Kodein.Module {
    // Each instance() argument is resolved by type from the same graph, including bindings brought
    // in by the imports below.
    bind() from singleton { ForegroundSyncController(instance()) }
    bind() from singleton { PremiseEditSession() }
    bind() from singleton { DeliverySession() }
    // Both constructor arguments are resolved by type when the validator is first requested.
    bind() from singleton { PremiseValidator(instance(), instance()) }

    import(sessionDatabaseModule)
    import(apiModule)
    import(syncModule)
}
