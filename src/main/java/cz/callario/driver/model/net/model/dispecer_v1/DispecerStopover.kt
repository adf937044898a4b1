/*
 * Data holder for a stopover's JSON, filled and read by the mapper in the same package; every
 * field is nullable and starts null, except agreedDeals, which starts as an empty mutable list.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
class DispecerStopover {
    @JsonField
    var barrels: Int? = null

    @JsonField
    var bookedPackages: List<DispecerContainer>? = null

    @JsonField
    var claim: Double? = null

    @JsonField
    var comment: String? = null

    @JsonField
    var commitment: Double? = null

    @JsonField
    var deals: List<DispecerDeal>? = null

    @JsonField
    var marketingOffer: String? = null

    @JsonField
    var order: Int? = null

    @JsonField
    var premiseBarrels: List<DispecerBarrel>? = null

    /**
     * The JSON keys for premiseId and supplierId are snake_case, unlike every other key here.
     */
    @JsonField(name = ["premise_id"])
    var premiseId: Long? = null

    @JsonField(name = ["supplier_id"])
    var supplierId: Long? = null

    /**
     * Non-null type; parsing sets an empty list when the JSON value is not an array.
     */
    @JsonField
    var agreedDeals: List<DispecerAgreedDeal> = mutableListOf()
}
