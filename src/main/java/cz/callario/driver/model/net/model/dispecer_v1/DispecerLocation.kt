/*
 * Holds a location sample whose numbers are all nullable, so a missing or JSON null value stays
 * null and is left out when written.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerLocation(

    @JsonField
    var accuracy: Float? = null,

    @JsonField
    var latitude: Double? = null,

    @JsonField
    var longitude: Double? = null,

    @JsonField
    var speed: Float? = null,

    @JsonField
    var time: String? = null

)
