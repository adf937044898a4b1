/*
 * Holds a currierId and a signature string, which default to -1 and null when the JSON leaves them
 * out.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerDriversSignature(
        @JsonField
        var currierId:Int = -1,
        @JsonField
        var signature: String ?=null
)
