/*
 * Registers seventeen types from the db packages as Kodein singleton bindings, so code holding a
 * container that imports this module can retrieve each by type. Each constructor runs lazily on
 * first request, and that instance is then reused within the container.
 */
package cz.callario.driver.model.data

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.with
import com.github.salomonbrys.kodein.singleton
import cz.callario.driver.model.data.db.Customers
import cz.callario.driver.model.data.db.CoreResources
import cz.callario.driver.model.data.db.Deliveries
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.data.db.EetReceipts
import cz.callario.driver.model.data.db.Events
import cz.callario.driver.model.data.db.PendingSynchronizations
import cz.callario.driver.model.data.db.Premises
import cz.callario.driver.model.data.db.Products
import cz.callario.driver.model.data.db.ReceiptNumbers
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.model.data.db.Suppliers
import cz.callario.driver.model.data.db.registers.Competitions
import cz.callario.driver.model.data.db.registers.Franchises
import cz.callario.driver.model.data.db.registers.OilKinds
import cz.callario.driver.model.data.db.registers.PickupFrequencies
import cz.callario.driver.model.data.db.registers.PremiseColors

/**
 * The module only holds bindings, so a fresh container importing it builds fresh instances.
 */
val sessionDatabaseModule = Kodein.Module {
    // Bindings are keyed by type, so binding one type twice without an override flag makes Kodein
    // reject the module on import.
    bind<Suppliers>() with singleton { Suppliers() }
    bind<Stopovers>() with singleton { Stopovers() }
    bind<ReceiptNumbers>() with singleton { ReceiptNumbers() }
    bind<Products>() with singleton { Products() }
    bind<Premises>() with singleton { Premises() }
    bind<PendingSynchronizations>() with singleton { PendingSynchronizations() }
    bind<Events>() with singleton { Events() }
    bind<DailyPickups>() with singleton { DailyPickups() }
    bind<Customers>() with singleton { Customers() }
    bind<CoreResources>() with singleton { CoreResources() }
    bind<Deliveries>() with singleton { Deliveries() }

    // Binding order does not affect lookup or creation, since each type is resolved on demand.
    bind<Competitions>() with singleton { Competitions() }
    bind<Franchises>() with singleton { Franchises() }
    bind<OilKinds>() with singleton { OilKinds() }
    bind<PickupFrequencies>() with singleton { PickupFrequencies() }
    bind<PremiseColors>() with singleton { PremiseColors() }
    bind<EetReceipts>() with singleton { EetReceipts() }
}
