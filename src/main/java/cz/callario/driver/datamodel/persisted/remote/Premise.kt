/*
 * Realm-stored record of a premise: address, contacts, prices, containers, opening hours, oil
 * data, invoicing settings and GPS coordinates. Getter-only properties build display strings from
 * the nullable address and phone fields. The class meets WithGpsLocation by handing back the
 * stored coordinates. Realm fills `stopovers` from Stopover objects that point here through their
 * `premise` field. The companion holds the payment-method codes and the field-name strings used in
 * queries.
 */
package cz.callario.driver.datamodel.persisted.remote

import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseCleanOilInfo
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseContactPerson
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseContainer
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseDirtyOilInfo
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseOpeningHoursDay
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseProductPrice
import cz.callario.driver.datamodel.persisted.remote.registers.Franchise
import cz.callario.driver.datamodel.persisted.remote.registers.PickupFrequency
import cz.callario.driver.datamodel.persisted.remote.registers.PremiseColor
import cz.callario.driver.datamodel.shared.WithGpsLocation

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

open class Premise : RealmObject(), WithGpsLocation {

    /**
     * Defaults to -1 until a real key is assigned; under the primary-key rule, two saved objects
     * both left at -1 would collide.
     */
    @PrimaryKey
    var key: Long = -1

    var createdLocally: Boolean = false
    var editedLocally: Boolean = false

    var serverId: Long? = null
    var name: String? = null

    var street: String? = null
    var city: String? = null
    var zip: String? = null
    /**
     * Has no backing field, so Realm does not store it. Null or blank parts are dropped before
     * joining with ", ". For example, street "Main 1", city "  " and zip "11000" give "Main 1,
     * 11000"; with all three empty the result is "".
     */
    val fullAddress: String
        get() = arrayOf(street, city, zip).filterNot { it.isNullOrBlank() }.joinToString(", ")

    var addressNote: String? = null
    var phone: String? = null
    var mobile: String? = null
    /**
     * Adds phone, then mobile, whenever each is non-null; empty strings are kept here, unlike in
     * premiseContacts.
     */
    val phoneNumbers: Array<String>
        get() {
            val numbers = mutableListOf<String>()
            phone?.let { numbers.add(it) }
            mobile?.let { numbers.add(it) }
            return numbers.toTypedArray()
        }
    /**
     * Null or empty numbers are skipped. The newline follows the phone entry even when no mobile
     * comes after it. For example, phone "123" with mobile "" gives "Tel.: 123\n".
     */
    val premiseContacts: String
        get() = StringBuilder().apply {
            phone?.let {
                if (it.isNotEmpty()) {
                    append("Tel.: ")
                    append(phone)
                    append("\n")
                }
            }
            mobile?.let {
                if (it.isNotEmpty()) {
                    append("Mob.: ")
                    append(mobile)
                }
            }
        }.toString()
    var note: String? = null

    var customerId: Long? = null
    var customer: Customer? = null
    var supplier: Supplier? = null

    var color: PremiseColor? = null
    var productPrices: RealmList<PremiseProductPrice> = RealmList()
    var premiseContainers: RealmList<PremiseContainer> = RealmList()
    var currency: String? = null
    var salesPerson: PremiseContactPerson? = null
    var supplyPerson: PremiseContactPerson? = null

    var openingHours1: PremiseOpeningHoursDay? = null
    var openingHours2: PremiseOpeningHoursDay? = null
    var openingHours3: PremiseOpeningHoursDay? = null
    var openingHours4: PremiseOpeningHoursDay? = null
    var openingHours5: PremiseOpeningHoursDay? = null
    var openingHours6: PremiseOpeningHoursDay? = null
    var openingHours7: PremiseOpeningHoursDay? = null

    var openingHoursNote: String? = null

    var dirtyOil: PremiseDirtyOilInfo? = null
    var cleanOil: PremiseCleanOilInfo? = null

    var fryerSize: Double? = null
    var pickupFrequency: PickupFrequency? = null
    var qrDisp: RealmList<BarelScan> = RealmList()
    var otherGoods: String? = null
    var contractDate: Long? = null

    var franchise: Franchise? = null
    var country: String? = null
    var cityCode: String? = null
    var website: String? = null

    var defaultBuyoutInvoice: Boolean? = null
    var defaultSelloutInvoice: Boolean? = null
    var noSelfInvoicing: Boolean = false

    /**
     * Holds one of the PAYMENT_METHOD_* codes from the companion and starts at 0, meaning nothing.
     */
    var buyoutMethod: Int = PAYMENT_METHOD_NOTHING
    var selloutMethod: Int = PAYMENT_METHOD_NOTHING

    var iscc: Boolean? = null
    var identifier: String? = null

    var locationLatitude: Double? = null
    var locationLongitude: Double? = null

    /**
     * Both coordinates stay null until a location is stored, so users of WithGpsLocation must
     * handle null.
     */
    override val latitude: Double?
        get() = locationLatitude
    override val longitude: Double?
        get() = locationLongitude

    /**
     * Number and version are paired per document type (cash, invoice, cash debt); the local*
     * fields below keep the same pairing but hold their versions as Int.
     */
    var expenseCashVersion: Long? = null
    var expenseCashNumber: Long? = null
    var expenseInvoiceVersion: Long? = null
    var expenseInvoiceNumber: Long? = null
    var expenseCashDebtVersion: Long? = null
    var expenseCashDebtNumber: Long? = null

    var sourceId: Long = -1

    var photo: String? = null

    var useDigitalDocuments: Boolean = false

    var contactSignerList: RealmList<PremiseContactSigner> = RealmList()

    var canEditBuyoutPrice: Boolean = true
    var canEditSelloutPrice: Boolean = true

    var localExpenseCashNumber: Long? = null
    var localExpenseCashVersion: Int? = null
    var localExpenseInvoiceNumber: Long? = null
    var localExpenseInvoiceVersion: Int? = null
    var localExpenseCashDebtNumber: Long? = null
    var localExpenseCashDebtVersion: Int? = null

    /**
     * Realm computes this backlink on managed objects from every Stopover whose `premise` points
     * here; it is read-only, and on an unmanaged instance it stays null.
     */
    @LinkingObjects("premise")
    val stopovers: RealmResults<Stopover>? = null

    companion object {
        val PAYMENT_METHOD_NOTHING = 0
        val PAYMENT_METHOD_INVOICE = 1
        val PAYMENT_METHOD_CASH = 2

        /**
         * These strings must match the property names exactly, because Realm queries refer to
         * fields by name; renaming a property means updating its constant.
         */
        val FIELD_KEY = "key"
        val FIELD_SERVER_ID = "serverId"
        val FIELD_NAME = "name"
        val FIELD_STOPOVERS = "stopovers"
    }
}
