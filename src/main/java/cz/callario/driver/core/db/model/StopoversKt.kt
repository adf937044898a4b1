/*
 * Returns the first Stopover in this Realm whose key equals the given key, or null if none
 * matches.
 */
@file:JvmName("StopoversKt")

package cz.callario.driver.core.db.model

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import io.realm.Realm

fun Realm.findStopoverByKey(key: Long?): Stopover? = where(Stopover::class.java)
    .equalTo(Stopover.FIELD_KEY, key)
    .findFirst()
