/*
 * Realm lookups returning the first DailyPickup whose id or key field, both numeric here, equals
 * the argument, or null when none matches.
 */
@file:JvmName("DailyPickupsKt")

package cz.callario.driver.model.data.db

import cz.callario.driver.datamodel.persisted.remote.DailyPickup

import io.realm.Realm

fun Realm.findDailyPickupById(id: Long?): DailyPickup? {
    return this.where(DailyPickup::class.java).equalTo(DailyPickup.FIELD_ID, id).findFirst()
}

fun Realm.findDailyPickupByKey(key: Long?): DailyPickup? {
    return this.where(DailyPickup::class.java).equalTo(DailyPickup.FIELD_KEY, key).findFirst()
}
