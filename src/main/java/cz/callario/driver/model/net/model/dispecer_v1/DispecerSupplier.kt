/*
 * Data holder for a supplier's JSON, filled and read by the mapper beside it; every field is
 * nullable and starts null, so a missing key leaves it null.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
class DispecerSupplier {
    /**
     * Stored under the JSON key "bank", not "bankAccount".
     */
    @JsonField(name = ["bank"])
    var bankAccount: String? = null

    @JsonField
    var carrierCompanyNo: String? = null

    @JsonField
    var city: String? = null

    @JsonField
    var deleted: Boolean? = null

    @JsonField
    var dic: String? = null

    @JsonField
    var ico: String? = null

    @JsonField
    var id: Long? = null

    @JsonField
    var name: String? = null

    @JsonField
    var postcode: String? = null

    @JsonField
    var receiverCompanyNo: String? = null

    @JsonField
    var receiverEupNo: String? = null

    @JsonField
    var street: String? = null
}
