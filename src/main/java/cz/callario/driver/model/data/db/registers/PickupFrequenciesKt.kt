/*
 * Gives Java callers the class name PickupFrequenciesKt for a Realm lookup of one PickupFrequency
 * by id.
 */
@file:JvmName("PickupFrequenciesKt")

package cz.callario.driver.model.data.db.registers

import cz.callario.driver.datamodel.persisted.remote.registers.PickupFrequency
import io.realm.Realm

/**
 * `findFirst` returns null when no record matches.
 */
fun Realm.findPickupFrequency(id: Long?): PickupFrequency? =
    where(PickupFrequency::class.java).equalTo(PickupFrequency.FIELD_ID, id).findFirst()
