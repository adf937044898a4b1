/*
 * Persists one contact person; create() assigns the primary key from RandomKey.next(), and
 * toPrettyString() folds the contact fields into one display line.
 */
package cz.callario.driver.datamodel.persisted.remote.premise

import cz.callario.driver.util.RandomKey

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PremiseContactPerson : RealmObject() {

    companion object {
        const val TYPE_SALES = "sales"
        const val TYPE_SUPPLY = "supply"

        fun create(): PremiseContactPerson {
            return PremiseContactPerson().apply {
                key = RandomKey.next()
            }
        }
    }

    @PrimaryKey
    var key: String? = null
    var name: String? = null
    var phone: String? = null
    var mobile: String? = null
    var email: String? = null

    /**
     * Returns null only when all four fields are null; a missing phone, mobile or email prints as
     * "-", so name "Office" with only mobile "123" gives "Office (tel: -, mob: 123, email: -)".
     */
    fun toPrettyString(): String? {
        if (name == null && phone == null && mobile == null && email == null) {
            return null
        }
        return "$name (tel: ${phone ?: "-"}, mob: ${mobile ?: "-"}, email: ${email ?: "-"})"
    }
}
