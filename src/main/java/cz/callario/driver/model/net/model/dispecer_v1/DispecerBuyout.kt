/*
 * Holds a nullable amount, price and product id that LoganSquare maps to and from JSON, with
 * productId under the key product_id.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerBuyout(
    @JsonField var amount: Double? = null,
    @JsonField var price: Double? = null,
    @JsonField(name = ["product_id"]) var productId: Long? = null
)
