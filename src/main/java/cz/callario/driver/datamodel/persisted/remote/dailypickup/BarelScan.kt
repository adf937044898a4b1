/*
 * A Realm record for one scanned barrel with its QR code, type, status and manual-edit flag. The
 * companion holds the status and type constants and a factory that assigns the primary key.
 */
package cz.callario.driver.datamodel.persisted.remote.dailypickup

import cz.callario.driver.util.RandomKey

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class BarelScan : RealmObject() {

    var productId: Long? = null
    var type: Int? = null
    var qrCode: String? = null
    var description: String? = null
    @PrimaryKey var key: String? = ""
    var status: String? = null
    var isManualEdit: Boolean = false

    companion object {

        const val PACKAGE_PERCENTAGE_DIFFERENCE = 20

        const val STATUS_OK = "OK"
        const val STATUS_FAIL = "FAIL"
        const val STATUS_SOLD = "SOLD"

        /**
         * Call this instead of the constructor so that the scan gets a key from RandomKey.next()
         * rather than the empty default.
         */
        fun createWithKey() = BarelScan().also {
            val key = RandomKey.next()
            it.key = key
        }

        const val TYPE_FULL = 1
        const val TYPE_EMPTY = 2
    }
}
