/*
 * Carries a nullable container id and count, bound to the JSON keys container_id and count.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
open class DispecerPremiseContainer {
    @JsonField(name = ["container_id"]) var containerId: Long? = null
    @JsonField(name = ["count"]) var count: Int? = null
}
