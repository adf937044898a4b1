/*
 * Carries one sale line: amount and price as optional doubles, plus a product id read from the
 * JSON key product_id.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerSell(
		@JsonField var amount: Double? = null,
		@JsonField var price: Double? = null,
		@JsonField(name = arrayOf("product_id")) var productId: Long? = null
)
