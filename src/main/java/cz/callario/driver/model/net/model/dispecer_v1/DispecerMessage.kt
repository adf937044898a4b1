/*
 * Wraps a single optional message text for JSON exchange.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerMessage(

    @JsonField
    var message: String? = null

)
