package cz.callario.driver.datamodel.persisted

import cz.callario.driver.datamodel.CoreResource
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Persists last synchronization time stamps per synchronized resource
 */
open class ResourceSyncState() : RealmObject() {
    /** [CoreResource.name] */
    @PrimaryKey
    var key: String? = null
    /** Time of last sync of [key]  */
    var lastSync: Long

    init {
        // A value of -1 marks a resource that has never been synced.
        lastSync = -1
    }

    /**
     * Keys by the enum name, so renaming a CoreResource constant loses its stored sync state.
     */
    constructor(key: CoreResource) : this() {
        this.key = key.name
    }

    companion object {
        val FIELD_KEY = "key"
    }
}
