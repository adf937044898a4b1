/*
 * Holds one delivery stop as a Realm object: invoicing flags, cash and invoice document numbers,
 * document file names, signatures, state, location and lists of scans and deals. The two money
 * amounts are stored as strings, and the BigDecimal properties parse that string on each read and
 * replace it on each write. Fields marked Ignore live only in memory and are not stored by Realm.
 * The companion holds the string values used for state and exception reasons, plus the primary
 * key's field name.
 */
package cz.callario.driver.datamodel.persisted.remote.dailypickup

import cz.callario.driver.datamodel.persisted.EetReceipt
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.math.BigDecimal

/**
 * This contains all information about delivery.
 *
 * @property key Primary key of the [Delivery].
 * @property state One of [STATE_NOT_HANDLED], [STATE_HANDLED] or [STATE_SKIPPED]
 * @property paidDebtField [BigDecimal] in string representation
 * @property paidDebt [BigDecimal]
 * @property paidClaimField [BigDecimal] in string representation
 * @property paidClaim [BigDecimal]
 */
open class Delivery : RealmObject() {

    @PrimaryKey var key: String? = ""
    var buyoutInvoiced = false
    var sellInvoiced = false

    /**
     * Defaults to "0" so that paidDebt reads as zero before any value is set.
     */
    var paidDebtField: String? = "0"

    var paidDebt: BigDecimal
        get() = BigDecimal(paidDebtField)
        set(value) {
            // toPlainString never uses exponent notation, so BigDecimal("1E+3") is stored as
            // "1000".
            paidDebtField = value.toPlainString()
        }
    var expenseCashDebtNumber: Long? = null

    /**
     * Defaults to "0" for the same reason as paidDebtField, and feeds the paidClaim getter.
     */
    var paidClaimField: String? = "0"

    var paidClaim: BigDecimal
        get() = BigDecimal(paidClaimField)
        set(value) {
            // Goes through the same plain-string conversion as paidDebt.
            paidClaimField = value.toPlainString()
        }

    var eetReceipt: EetReceipt? = null
    var incomeCashNumber: Long? = null
    var incomeInvoiceNumber: Long? = null
    var expenseInvoiceNumber: Long? = null
    var expenseCashNumber: Long? = null

    var buyoutDocumentFile: String? = null
    var packagesDocumentFile: String? = null
    var selloutDocumentFile: String? = null

    var paysVat: Boolean? = null
    var driversNote: String? = null
    var driversSignature: ByteArray? = null
    @Deprecated("Use customersBuyoutSignatoryName instead")
    var customersPackagesSignatoryName: String? = null
    @Deprecated("Use customersBuyoutSignature instead")
    var customersPackagesSignature: ByteArray? = null
    @Deprecated("Use customersBuyoutSignatoryName instead")
    var customersSelloutSignatoryName: String? = null
    @Deprecated("Use customersBuyoutSignature instead")
    var customersSelloutSignature: ByteArray? = null
    var customersBuyoutSignatoryName: String? = null
    var customersBuyoutSignature: ByteArray? = null
    /**
     * A new delivery starts as not handled; the state values are the STATE_ constants below.
     */
    var state: String? = STATE_NOT_HANDLED
    var exceptionReason: String? = null

    var timestamp: Long? = null
    var timestampOfTaxableSupply: Long? = null

    var qrStatus: String? = null

    /**
     * The lists start empty rather than null, so callers can add to them straight away.
     */
    var qrScanFull: RealmList<BarelScan> = RealmList()
    var qrScanEmpty: RealmList<BarelScan> = RealmList()
    var sells: RealmList<Deal> = RealmList()
    var buyout: RealmList<Deal> = RealmList()
    var packagesInPremise: RealmList<PackageInPremise> = RealmList()

    /**
     * Remember! It is a cache
     */
    @Ignore
    var packagesBarcodes: Map<BarelScan, PackageInPremise> = mutableMapOf()

    /**
     * Flags from here down are not saved by Realm and reset to their defaults when the object is
     * loaded again.
     */
    @Deprecated("Use isNewContactBuyout instead")
    @Ignore
    var isNewContactPackages: Boolean = false
    @Deprecated("Use isNewContactBuyout instead")
    @Ignore
    var isNewContactSellout: Boolean = false
    @Ignore
    var isNewContactBuyout: Boolean = false
    @Ignore
    var currency: String? = null

    /** Set by the print screen for the contact-signer call; not stored. */
    @Ignore
    var premiseFk: Long? = null
    @Ignore
    var premiseSignatureFileName: String? = null
    @Ignore
    var driverSignatureFileName: String? = null
    /** Read by the FiskalPro buyout document; not stored. */
    @Ignore
    var externalExpenseCashNumber: String? = null

    /**
     * The location values are stored, unlike the ignored fields above.
     */
    var locationLatitude: Double? = null
    var locationLongitude: Double? = null
    var locationAccuracy: Double? = null

    companion object {

        const val EXCEPTION_ANOTHER_REASON = "ANOTHER_REASON"
        const val EXCEPTION_CLOSED = "CLOSED"
        const val EXCEPTION_HANDLED_BY_ANOTHER_CARRIER = "HANDLED_BY_ANOTHER"
        const val EXCEPTION_LOW_TURNOVER = "LOW_TURNOVER"
        const val EXCEPTION_MISSED = "MISSED"
        const val EXCEPTION_NEW_CONTRACT = "NEW_CONTRACT"

        const val STATE_HANDLED = "HANDLED"
        const val STATE_NOT_HANDLED = "NOT_HANDLED"
        const val STATE_SKIPPED = "SKIPPED"
        /**
         * Matches the name of the key property, so that string-based Realm queries can use it.
         */
        const val FIELD_KEY  = "key"

    }
}
