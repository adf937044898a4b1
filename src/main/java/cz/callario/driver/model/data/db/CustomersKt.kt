/*
 * Realm lookups returning the first Customer whose key or serverId field equals the argument, or
 * null when none matches.
 */
@file:JvmName("CustomersKt")

package cz.callario.driver.model.data.db

import cz.callario.driver.datamodel.persisted.remote.Customer

import io.realm.Realm

fun Realm.findCustomerByKey(key: String?): Customer? = this.where(Customer::class.java).equalTo("key", key).findFirst()

fun Realm.findCustomerById(id: Long?): Customer? = this.where(Customer::class.java).equalTo("serverId", id).findFirst()
