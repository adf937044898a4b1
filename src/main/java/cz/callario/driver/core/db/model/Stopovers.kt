/*
 * Builds a query for the one Stopover whose key field equals the given key and hands it to the
 * injected database helper, returning the SingleQueryResult that the helper produces.
 */
package cz.callario.driver.core.db.model

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.core.db.DatabaseHelper
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.SingleQueryResult

class Stopovers : Injected() {

    private val database: DatabaseHelper by instance()
    private val databaseManager: DatabaseManager by instance()

    /**
     * The lambda only builds the query, and querySingleOperation runs it.
     */
    fun getStopover(stopoverKey: Long): SingleQueryResult<Stopover> = database.querySingleOperation {
        it.where(Stopover::class.java)
            .equalTo(Stopover.FIELD_KEY, stopoverKey)
    }
}
