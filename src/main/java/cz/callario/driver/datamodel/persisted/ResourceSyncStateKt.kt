@file:JvmName("ResourceSyncStateKt")

package cz.callario.driver.datamodel.persisted

import io.realm.RealmResults

/**
 * Finds a sync state object by its primary key
 */
fun RealmResults<ResourceSyncState>.findStateOf(resourceKey: String) : ResourceSyncState? {
    // Linear scan over already loaded results; returns the first match, or null when the key is
    // absent or the results are empty.
    for (syncState in this) {
        if (syncState.key == resourceKey) {
            return syncState
        }
    }

    return null
}
