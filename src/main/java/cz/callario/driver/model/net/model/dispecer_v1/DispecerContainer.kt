/*
 * Pairs an optional product id, read from product_id, with an amount that keeps its default of -1
 * when the key is absent.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerContainer(
    @JsonField(name = arrayOf("product_id"))
    var productId:Long? = null,
    @JsonField()
    var amount:Int = -1
)
