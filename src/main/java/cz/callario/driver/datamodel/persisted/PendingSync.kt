/*
 * Stores, through Realm, one item queued for the server: the resource it concerns, that resource's
 * key, an optional extra tag, a timestamp, and sent and delivered flags, both starting false. The
 * companion constants name the fields for Realm queries and list the resource and extra values.
 */
package cz.callario.driver.datamodel.persisted

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Represents a task that needs to be sent to the server.
 */
open class PendingSync : RealmObject() {
    /**
     * Realm primary key, so each stored object needs a distinct key.
     */
    @PrimaryKey
    var key: String?
    var resource: String? = null
    var resourceKey: String? = null
    var extra: String? = null
    var timestamp: Long? = null
    var sent: Boolean = false
    var delivered: Boolean = false

    init {
        key = ""
    }

    companion object {
        val FIELD_RESOURCE = "resource"
        val FIELD_RESOURCE_KEY = "resourceKey"
        val FIELD_EXTRA = "extra"
        val FIELD_TIMESTAMP = "timestamp"
        val FIELD_SENT = "sent"
        val FIELD_DELIVERED = "delivered"

        val RESOURCE_DELIVERY = "delivery"

        val RESOURCE_LOCATION = "location"

        val EXTRA_DELIVERY_NOTE = "note"

        val EXTRA_DELIVERY_EXCEPTION = "exception"

        val EXTRA_DELIVERY_HANDLED = "handled"

        val EXTRA_DELIVERY_EET_RECEIPT = "eet_receipt"

        val EXTRA_DELIVERY_NEW_PREMISE = "new_premise"

        val EXTRA_DELIVERY_EDIT_PREMISE = "edit_premise"
    }
}
