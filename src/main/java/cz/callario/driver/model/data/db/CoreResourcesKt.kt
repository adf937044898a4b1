/*
 * Realm helpers that find sync states by a CoreResource's name, either by database query or by
 * scanning already loaded results.
 */
@file:JvmName("CoreResourcesKt")

package cz.callario.driver.model.data.db

import cz.callario.driver.datamodel.CoreResource
import cz.callario.driver.datamodel.persisted.ResourceSyncState

import io.realm.Realm
import io.realm.RealmResults

fun Realm.syncStateOf(resource: CoreResource): ResourceSyncState? {
    return this.where(ResourceSyncState::class.java).equalTo(ResourceSyncState.FIELD_KEY, resource.name).findFirst()
}

/**
 * Scans linearly; null when no key matches or lastSync is unset.
 */
fun RealmResults<ResourceSyncState>.lastSyncOf(resource: CoreResource): Long? {
    return this.find { it.key == resource.name }?.lastSync
}
