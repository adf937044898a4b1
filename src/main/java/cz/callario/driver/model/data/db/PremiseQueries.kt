/*
 * Realm extension lookups that return the first premise whose local key or server id equals the
 * given value, or null when none matches.
 */
package cz.callario.driver.model.data.db

import cz.callario.driver.datamodel.persisted.remote.Premise
import io.realm.Realm

fun Realm.findPremiseByKey(key: Long?): Premise? {
    return where(Premise::class.java)
            .equalTo(Premise.FIELD_KEY, key)
            .findFirst()
}

fun Realm.findPremiseByServerId(id: Long?): Premise? {
    return where(Premise::class.java)
            .equalTo(Premise.FIELD_SERVER_ID, id)
            .findFirst()
}
