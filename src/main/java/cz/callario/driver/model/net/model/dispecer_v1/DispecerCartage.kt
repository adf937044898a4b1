/*
 * Holds one cartage record, with area, date, a deleted flag, ids, route and a list of stopovers,
 * every property nullable and mapped to JSON by LoganSquare.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
open class DispecerCartage {
    @JsonField var area: String? = null
    @JsonField var date: String? = null
    @JsonField var deleted: Boolean? = null
    @JsonField var id: Long? = null
    @JsonField var route: String? = null
    @JsonField(name = ["route_id"]) var routeId: Long? = null
    @JsonField var stopovers: List<DispecerStopover>? = null
}
