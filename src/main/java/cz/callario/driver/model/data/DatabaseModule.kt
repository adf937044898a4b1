/*
 * Declares the Kodein module that supplies the database layer's objects through injection.
 */
package cz.callario.driver.model.data

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.singleton
import cz.callario.driver.model.data.db.Users

val databaseModule = Kodein.Module {
    // Each container builds one instance on first request and reuses it afterwards.
    bind() from singleton { DatabaseManager() }
    bind() from singleton { Users() }
}
