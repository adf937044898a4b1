/*
 * Holds three optional delivery-document strings, each left null when the JSON leaves it out.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerDeliveryDocuments(
        @JsonField
        var buyout:String ?= null,
        @JsonField
        var sellout: String ?= null,
        @JsonField
        var packages: String ?= null
)
