/*
 * Declares an injectable class that holds a DatabaseManager and exposes no members of its own.
 */
package cz.callario.driver.model.data.db.registers

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager

class PremiseColors : Injected() {

    private val database: DatabaseManager by instance()


}
