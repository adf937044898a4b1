/*
 * Persists, through Realm, a number for each receipt type, keyed by the type string. The number
 * starts at zero and the version at -1. The companion lists the field name used in queries and the
 * type values.
 */
package cz.callario.driver.datamodel.persisted

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ReceiptNumber : RealmObject() {

    @PrimaryKey
    var type: String?
    var number: Long = 0
    var version: Long

    init {
        this.type = ""
        this.version = -1L
    }

    companion object {
        val FIELD_TYPE = "type"

        val TYPE_EXPENSE_CASH : String = "expense_cash"
        val TYPE_EXPENSE_CASH_DEBT : String = "expense_cash_debt"
        val TYPE_EXPENSE_INVOICE : String = "expense_invoice"
        val TYPE_INCOME_CASH    : String = "income_cash"
        val TYPE_INCOME_INVOICE : String = "income_invoice"
    }}
