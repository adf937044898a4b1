/*
 * Holds one event log entry as mutable properties that its JSON mapper fills and reads. Text
 * fields default to null and are left out when null, while the location numbers default to zero.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerEventLog(

    @JsonField
    var description: String? = null,

    @JsonField
    var event: String? = null,

    @JsonField
    var result: String? = null,

    @JsonField
    var time: String? = null,

    @JsonField
    var metadata: String? = null,
    @JsonField
    var locationLatitude: Double = 0.0,
    @JsonField
    var locationLongitude: Double = 0.0,

    @JsonField
    var locationAccuracy: Float = 0.0f

)
