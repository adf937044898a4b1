// Stand-in for Realm's Kotlin extension io.realm.kotlin.where (see io/realm/Realm.java).
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

/**
 * Only RealmObject subclasses are accepted here; Realm's own extension takes any RealmModel.
 */
inline fun <reified T : RealmObject> Realm.where(): RealmQuery<T> = this.where(T::class.java)
