/*
 * Registers the database helper and Stopovers as lazily created singletons. Because silent
 * override is disallowed, binding either type again fails.
 */
package cz.callario.driver.inject

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.singleton
import com.github.salomonbrys.kodein.with
import cz.callario.driver.core.db.DatabaseHelper
import cz.callario.driver.core.db.model.Stopovers

val newArchDatabaseModule = Kodein.Module(allowSilentOverride = false) {
	bind<DatabaseHelper>() with singleton { DatabaseHelper() }
	bind<Stopovers>() with singleton { Stopovers() }
}
