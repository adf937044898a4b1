/*
 * A Realm record of a deal on one Product, stored under a string primary key that defaults to
 * "-1".
 */
package cz.callario.driver.datamodel.persisted.remote.dailypickup

import cz.callario.driver.datamodel.persisted.remote.Product

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.math.BigDecimal

open class Deal : RealmObject() {

    @PrimaryKey var id: String? = "-1"
    var product: Product? = null

    // Persisted as plain strings, exposed as BigDecimal through price and amount
    var priceField: String? = null
    var amountField: String? = null

    var price: BigDecimal
        get() {
            // A missing string reads as zero, so a fresh Deal has price 0. A string that is not a
            // number makes the BigDecimal constructor throw NumberFormatException.
            return BigDecimal(priceField ?: "0")
        }
        set(v) {
            // toPlainString writes no exponent, so a value of 1E+3 is stored as "1000".
            priceField = v.toPlainString()
        }

    var amount: BigDecimal
        get() {
            // This reads with the same rules as price, and a null amountField gives 0.
            return BigDecimal(amountField ?: "0")
        }
        set(v) {
            amountField = v.toPlainString()
        }
}
