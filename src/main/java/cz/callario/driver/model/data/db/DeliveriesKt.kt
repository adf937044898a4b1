/*
 * Finds the first Delivery whose key field equals the given key, or null when none matches.
 */
@file:JvmName("DeliveriesKt")

package cz.callario.driver.model.data.db

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery

import io.realm.Realm

fun Realm.findDeliveryByKey(key: String?): Delivery? {
    return this.where(Delivery::class.java).equalTo("key", key).findFirst()
}
