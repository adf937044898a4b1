/*
 * Holds one receipt as a flat set of nullable properties, under the same JSON names as the
 * properties, for LoganSquare. An instance is filled either field by field by the mapper in the
 * next file, after the no-arg constructor, or copied in one step from a persisted EetReceipt. The
 * mapper reads and writes each property by name, so a property added here must also be added to
 * its parseField and serialize.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

import cz.callario.driver.datamodel.persisted.EetReceipt

/**
 * Every property is nullable and starts as null, so a key missing from the JSON leaves it null,
 * and the mapper leaves null properties out when writing.
 */
@JsonObject
open class DispecerEetReceipt {

    @JsonField(name = ["fik"])
    var fik: String? = null

    @JsonField(name = ["bkp"])
    var bkp: String? = null

    @JsonField(name = ["pkp"])
    var pkp: String? = null

    @JsonField(name = ["dic"])
    var dic: String? = null

    /**
     * Filled from EetReceipt.poradCislo, so the name on the wire differs from the persisted name.
     */
    @JsonField(name = ["receiptId"])
    var receiptId: String? = null

    @JsonField(name = ["createdTimestamp"])
    var createdTimestamp: Long? = null

    /**
     * Filled from EetReceipt.deliveryTimestamp, a different name from the one used here.
     */
    @JsonField(name = ["deliveredTimestamp"])
    var deliveredTimestamp: Long? = null

    @JsonField(name = ["total"])
    var total: Double? = null

    @JsonField(name = ["dphBaseAmount"])
    var dphBaseAmount: Double? = null

    @JsonField(name = ["dphAmount"])
    var dphAmount: Double? = null

    @JsonField(name = ["dph1BaseAmount"])
    var dph1BaseAmount: Double? = null

    @JsonField(name = ["dph1Amount"])
    var dph1Amount: Double? = null

    @JsonField(name = ["dph2BaseAmount"])
    var dph2BaseAmount: Double? = null

    @JsonField(name = ["dph2Amount"])
    var dph2Amount: Double? = null

    @JsonField(name = ["environment"])
    var environment: String? = null

    @JsonField(name = ["verificationOnly"])
    var verificationOnly: Boolean? = null

    @JsonField(name = ["placeId"])
    var placeId: String? = null

    @JsonField(name = ["cashRegisterId"])
    var cashRegisterId: String? = null

    @JsonField(name = ["delivered"])
    var delivered: Boolean? = null

    @JsonField(name = ["canceled"])
    var canceled: Boolean? = null

    /**
     * parse in the mapper calls this constructor and then sets each key it finds, so it must stay
     * without arguments.
     */
    constructor() // for LoganSquare

    /**
     * Copies all 20 values one to one with no conversion, so a null in the persisted receipt stays
     * null here and is later left out of the JSON.
     */
    constructor(eetReceipt: EetReceipt) : this() {
        fik = eetReceipt.fik
        bkp = eetReceipt.bkp
        pkp = eetReceipt.pkp
        dic = eetReceipt.dic
        receiptId = eetReceipt.poradCislo
        createdTimestamp = eetReceipt.createdTimestamp
        deliveredTimestamp = eetReceipt.deliveryTimestamp
        total = eetReceipt.total
        dphBaseAmount = eetReceipt.dphBaseAmount
        dphAmount = eetReceipt.dphAmount
        dph1BaseAmount = eetReceipt.dph1BaseAmount
        dph1Amount = eetReceipt.dph1Amount
        dph2BaseAmount = eetReceipt.dph2BaseAmount
        dph2Amount = eetReceipt.dph2Amount
        environment = eetReceipt.environment
        verificationOnly = eetReceipt.verificationOnly
        placeId = eetReceipt.placeId
        cashRegisterId = eetReceipt.cashRegisterId
        delivered = eetReceipt.delivered
        canceled = eetReceipt.canceled
    }
}
