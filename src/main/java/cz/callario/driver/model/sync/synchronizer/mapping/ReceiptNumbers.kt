/*
 * Merges receipt numbering counters from the server configuration into local ReceiptNumber rows,
 * one per type for five types. Each counter has a version and a number. A higher version replaces
 * the stored number outright. The same or a lower version can only raise it. Writes need an open
 * Realm write transaction.
 */
package cz.callario.driver.model.sync.synchronizer.mapping

import cz.callario.driver.datamodel.persisted.ReceiptNumber
import cz.callario.driver.model.net.model.dispecer_v1.DispecerConfiguration
import io.realm.Realm

internal fun Realm.persistReceiptNumbers(config: DispecerConfiguration) {
    persistReceiptNumber(ReceiptNumber.TYPE_EXPENSE_CASH, config.expenseCashVersion, config.expenseCashNumber)
    persistReceiptNumber(ReceiptNumber.TYPE_EXPENSE_INVOICE, config.expenseInvoiceVersion, config.expenseInvoiceNumber)
    persistReceiptNumber(ReceiptNumber.TYPE_INCOME_CASH, config.incomeCashVersion, config.incomeCashNumber)
    persistReceiptNumber(ReceiptNumber.TYPE_INCOME_INVOICE, config.incomeInvoiceVersion, config.incomeInvoiceNumber)
    persistReceiptNumber(ReceiptNumber.TYPE_EXPENSE_CASH_DEBT, config.expenseCashDebtVersion, config.expenseCashDebtNumber)
}

internal fun Realm.persistReceiptNumber(type: String, version: Long, number: Long) {
    var receiptNumber =
            this.where(ReceiptNumber::class.java)
                .equalTo(ReceiptNumber.FIELD_TYPE, type)
                .findFirst()

    // The new object stays unmanaged, and is saved only if one of the comparisons below passes.
    if (receiptNumber == null) {
        // receipt with this type does not exist yet
        receiptNumber = ReceiptNumber()
        receiptNumber.type = type
    }

    // Example: stored version 3, number 120. If version 4 and number 5 arrive, the row becomes
    // version 4, number 5. If version 3 and number 100 arrive, nothing changes. If version 3 and
    // number 130 arrive, the number becomes 130.
    if (receiptNumber.version < version) {
        // receipt with this type has lower version
        receiptNumber.version = version
        receiptNumber.number = number
        // copyToRealmOrUpdate handles both cases: a newly built unmanaged object and an already
        // stored one.
        copyToRealmOrUpdate(receiptNumber)
    } else if (receiptNumber.number < number) {
        // same or newer version of receipts - use the highest received value
        receiptNumber.number = number
        copyToRealmOrUpdate(receiptNumber)
    }
}
