/*
 * Holds an agreed deal's amount, price and referenced ids; commodityId starts at -1, and the two
 * nullable ids stay null when they are not given.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
open class DispecerAgreedDeal {
    @JsonField
    var amount: Int = 0
    @JsonField
    var collectionId: Long? = null
    @JsonField
    var commodityId: Long = -1
    @JsonField
    var premiseId: Long? = null
    @JsonField
    var price: Double = 0.0
}
