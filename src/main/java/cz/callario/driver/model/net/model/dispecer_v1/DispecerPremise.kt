/*
 * Holds one premise in the flat key layout of the dispecer_v1 model. Every field is a
 * LoganSquare-annotated property, so a JSON mapper can fill it from input or write it out. The
 * no-argument constructor gives the empty instance that parsing fills field by field. The second
 * constructor flattens a local Premise: the nested customer, salesperson, supply contact,
 * dirty-oil and clean-oil objects become separate scalar fields, opening hours and the contract
 * date go through formatting helpers, and barrels and contact signers are copied into their own
 * DTO lists. Fields that this constructor leaves alone keep their declared defaults.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.model.net.util.formatDispecerDate

@JsonObject
class DispecerPremise() {

    /**
     * With no explicit name, the key is the property name itself, "id", which is also the key the
     * mapper reads and writes.
     */
    @JsonField
    var id: Long? = null
    @JsonField (name = ["ICO"])
    var ico: String? = null
    @JsonField (name = ["DIC"])
    var dic: String? = null
    @JsonField (name = ["name"])
    var name: String? = null
    @JsonField (name = ["street"])
    var street: String? = null
    @JsonField (name = ["city"])
    var city: String? = null
    @JsonField (name = ["zip"])
    var zip: String? = null
    @JsonField (name = ["phone"])
    var phone: String? = null
    @JsonField (name = ["mobile"])
    var mobile: String? = null
    @JsonField (name = ["note"])
    var note: String? = null

    @JsonField (name = ["customer_id"])
    var customerId: Long? = null
    @JsonField (name = ["color"])
    var color: Long? = null
    @JsonField (name = ["supplier_id"])
    var supplierId: Long? = null

    @JsonField (name = ["contact_sales_name"])
    var contactSalesName: String? = null
    @JsonField (name = ["contact_sales_phone"])
    var contactSalesPhone: String? = null
    @JsonField (name = ["contact_sales_mobile"])
    var contactSalesMobile: String? = null
    @JsonField (name = ["contact_sales_email"])
    var contactSalesEmail: String? = null

    @JsonField (name = ["contact_supply_name"])
    var contactSupplyName: String? = null
    @JsonField (name = ["contact_supply_phone"])
    var contactSupplyPhone: String? = null
    @JsonField (name = ["contact_supply_mobile"])
    var contactSupplyMobile: String? = null
    @JsonField (name = ["contact_supply_email"])
    var contactSupplyEmail: String? = null

    @JsonField (name = ["opening_hours_1"])
    var openingHours1: String? = null
    @JsonField (name = ["opening_hours_2"])
    var openingHours2: String? = null
    @JsonField (name = ["opening_hours_3"])
    var openingHours3: String? = null
    @JsonField (name = ["opening_hours_4"])
    var openingHours4: String? = null
    @JsonField (name = ["opening_hours_5"])
    var openingHours5: String? = null
    @JsonField (name = ["opening_hours_6"])
    var openingHours6: String? = null
    @JsonField (name = ["opening_hours_7"])
    var openingHours7: String? = null
    @JsonField (name = ["opening_hours_comment"])
    var openingHoursComment: String? = null

    @JsonField (name = ["do_amount"])
    var dirtyOilAmount: Double? = null
    @JsonField (name = ["do_comment"])
    var dirtyOilComment: String? = null
    @JsonField (name = ["do_price"])
    var dirtyOilPrice: Double? = null
    @JsonField (name = ["do_frequency"])
    var pickupFrequency: Long? = null

    @JsonField (name = ["co_amount"])
    var cleanOilAmount: Double? = null
    @JsonField (name = ["co_price"])
    var cleanOilPrice: Double? = null
    @JsonField (name = ["co_frequency"])
    var cleanOilFrequency: Long? = null
    @JsonField (name = ["co_kind_id"])
    var cleanOilKind: Long? = null
    @JsonField (name = ["co_comment"])
    var cleanOilComment: String? = null

    @JsonField (name = ["fryer_size"])
    var fryerSize: Double? = null
    @JsonField (name = ["competition_id"])
    var competitionId: Long? = null
    @JsonField (name = ["competition_comment"])
    var competitionComment: String? = null
    @JsonField (name = ["other_goods"])
    var otherGoods: String? = null
    @JsonField (name = ["contract_date"])
    var contractDate: String? = null
    @JsonField (name = ["franchise_id"])
    var franchiseId: Long? = null
    @JsonField (name = ["country"])
    var country: String? = null
    @JsonField (name = ["city_code"])
    var cityCode: String? = null
    @JsonField (name = ["web_site"])
    var website: String? = null
    @JsonField (name = ["defaultBuyoutInvoice"])
    /**
     * This is nullable, unlike noSelfInvoicing below, so an unknown invoice default stays null and
     * is left out of written JSON instead of being sent as false.
     */
    var defaultBuyoutInvoice: Boolean? = null
    @JsonField (name = ["defaultSelloutInvoice"])
    var defaultSelloutInvoice: Boolean? = null
    @JsonField (name = ["noSelfInvoicing"])
    /**
     * This is non-null with a false default, so it is always present in written JSON, and a parsed
     * JSON null turns into false.
     */
    var noSelfInvoicing: Boolean = false
    @JsonField (name = ["post_code"])
    var postCode: String? = null
    @JsonField (name = ["iscc"])
    var iscc: Boolean? = null
    @JsonField (name = ["identifier"])
    var identifier: String? = null
    @JsonField (name = ["locationLatitude"])
    var locationLatitude: String? = null
    @JsonField (name = ["locationLongitude"])
    var locationLongitude: String? = null
    @JsonField (name = ["expenseCashNumber"])
    var expenseCashNumber: Long? = null
    @JsonField (name = ["expenseInvoiceNumber"])
    var expenseInvoiceNumber: Long? = null
    @JsonField (name = ["expenseCashDebtNumber"])
    var expenseCashDebtNumber: Long? = null
    @JsonField (name = ["source_id"])
    var sourceId: Long? = null
    @JsonField (name = ["photo"])
    var photo: String? = null
    @JsonField (name = ["useDigitalDocuments"])
    var useDigitalDocuments: Boolean = false

    @JsonField (name = ["barrels"])
    /**
     * This is never null. An absent or non-array "barrels" value becomes an empty list, and the
     * Premise constructor replaces it with one entry per qrDisp item.
     */
    var barrels: List<DispecerBarrel> = arrayListOf()


    /**
     * The Premise constructor does not set the three version fields, selloutMethod, buyoutMethod,
     * currency, articlePrices, containers or the two canEdit flags. An instance built from a
     * Premise therefore carries null, 0 or the declared default for them.
     */
    @JsonField (name = ["expenseCashVersion"])
    var expenseCashVersion: Long? = null
    @JsonField (name = ["expenseInvoiceVersion"])
    var expenseInvoiceVersion: Long? = null
    @JsonField (name = ["expenseCashDebtVersion"])
    var expenseCashDebtVersion: Long? = null
    @JsonField (name = ["selloutMethod"])
    var selloutMethod: Int = 0
    @JsonField (name = ["buyoutMethod"])
    var buyoutMethod: Int = 0
    @JsonField (name = ["currency"])
    var currency: String? = null
    @JsonField (name = ["article_prices"])
    /**
     * Null and empty differ here: null leaves the key out of written JSON, while an empty list
     * writes an empty array.
     */
    var articlePrices: List<DispecerArticlePrice>? = null

    @JsonField (name = ["containers"])
    var containers: List<DispecerPremiseContainer>? = null

    @JsonField (name = ["contactSignerList"])
    var contactSignerList: MutableList<DispecerContactSigner> = arrayListOf()

    @JsonField (name = ["canEditBuyoutPrice"])
    /**
     * This defaults to true, and only parsing can change it; a JSON null parses as false rather
     * than keeping this default.
     */
    var canEditBuyoutPrice: Boolean = true
    @JsonField (name = ["canEditSelloutPrice"])
    var canEditSelloutPrice: Boolean = true

    /**
     * Builds the outgoing form of a stored Premise. The nested customer, contact, oil, supplier,
     * colour and franchise objects are read with safe calls, so a missing one just leaves the
     * matching fields null.
     */
    constructor(premise: Premise) : this() {
        // When serverId is null, the local premise.key is sent as the id instead.
        this.id = premise.serverId?.toLong() ?: premise.key
        this.ico = premise.customer?.ico
        this.dic = premise.customer?.dic
        this.name = premise.name
        this.street = premise.street
        this.city = premise.city
        this.zip = premise.zip
        this.phone = premise.phone
        this.mobile = premise.mobile
        this.note = premise.note

        // Unlike id, the customer id has no fallback: a customer without a serverId yields null,
        // and the key is dropped on write.
        this.customerId = premise.customer?.serverId
        this.color = premise.color?.id
        this.supplierId = premise.supplier?.id

        this.contactSalesName = premise.salesPerson?.name
        this.contactSalesPhone = premise.salesPerson?.phone
        this.contactSalesMobile = premise.salesPerson?.mobile
        this.contactSalesEmail = premise.salesPerson?.email

        this.contactSupplyName = premise.supplyPerson?.name
        this.contactSupplyPhone = premise.supplyPerson?.phone
        this.contactSupplyMobile = premise.supplyPerson?.mobile
        this.contactSupplyEmail = premise.supplyPerson?.email

        // Each of the seven slots is formatted separately through DispecerFormat;
        // opening_hours_comment is copied without formatting.
        this.openingHours1 = DispecerFormat.formatOpeningHours(premise.openingHours1)
        this.openingHours2 = DispecerFormat.formatOpeningHours(premise.openingHours2)
        this.openingHours3 = DispecerFormat.formatOpeningHours(premise.openingHours3)
        this.openingHours4 = DispecerFormat.formatOpeningHours(premise.openingHours4)
        this.openingHours5 = DispecerFormat.formatOpeningHours(premise.openingHours5)
        this.openingHours6 = DispecerFormat.formatOpeningHours(premise.openingHours6)
        this.openingHours7 = DispecerFormat.formatOpeningHours(premise.openingHours7)
        this.openingHoursComment = premise.openingHoursNote

        // All three dirty-oil fields come from one nested object. competitionId and
        // competitionComment further down are read from that same object, so without it all five
        // are null.
        this.dirtyOilAmount = premise.dirtyOil?.amount
        this.dirtyOilComment = premise.dirtyOil?.note
        this.dirtyOilPrice = premise.dirtyOil?.price
        // Although it is sent under the do_frequency key, this value comes from the premise
        // itself, not from the dirty-oil object.
        this.pickupFrequency = premise.pickupFrequency?.id

        this.cleanOilAmount = premise.cleanOil?.amount
        this.cleanOilPrice = premise.cleanOil?.price
        // Frequency and kind are nested one level deeper, so a missing clean-oil record, or a
        // missing frequency or kind object, gives null.
        this.cleanOilFrequency = premise.cleanOil?.frequency?.id
        this.cleanOilKind = premise.cleanOil?.kind?.id
        this.cleanOilComment = premise.cleanOil?.note

        this.fryerSize = premise.fryerSize
        // A null qrCode or status is replaced with an empty string before the barrel is built;
        // description and productId are passed unchanged.
        this.barrels = premise.qrDisp.map { DispecerBarrel(it.qrCode ?: "", it.status ?: "", it.description, it.productId) }.toMutableList()

        this.competitionId = premise.dirtyOil?.competition?.id
        this.competitionComment = premise.dirtyOil?.competitionNote
        this.otherGoods = premise.otherGoods
        // formatDispecerDate turns the stored date into text; a missing date gives null and no
        // contract_date key.
        this.contractDate = premise.contractDate?.formatDispecerDate()
        this.franchiseId = premise.franchise?.id
        this.country = premise.country
        this.cityCode = premise.cityCode
        this.website = premise.website
        this.defaultBuyoutInvoice = premise.defaultBuyoutInvoice
        this.defaultSelloutInvoice = premise.defaultSelloutInvoice
        this.noSelfInvoicing = premise.noSelfInvoicing
        // post_code is filled from premise.zip, so zip and post_code carry the same value for an
        // instance built here.
        this.postCode = premise.zip
        this.iscc = premise.iscc
        this.identifier = premise.identifier
        // Coordinates are sent as text via toString(), and a missing coordinate stays null rather
        // than becoming the string "null".
        this.locationLatitude = premise.locationLatitude?.toString()
        this.locationLongitude = premise.locationLongitude?.toString()
        this.expenseCashNumber = premise.expenseCashNumber
        this.expenseInvoiceNumber = premise.expenseInvoiceNumber
        this.expenseCashDebtNumber = premise.expenseCashDebtNumber
        this.sourceId = premise.sourceId
        this.photo = premise.photo
        this.useDigitalDocuments = premise.useDigitalDocuments
        // Each signer keeps only its id, first name and last name, and toMutableList produces a
        // new mutable list.
        this.contactSignerList = premise.contactSignerList.map {
            DispecerContactSigner(it.id, it.firstName, it.lastName)
        }.toMutableList()
    }
}
