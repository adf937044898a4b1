/*
 * Holds a QR code, a status, an optional description and product id, and a manual-edit flag. Every
 * parameter has a default, so the mapper can construct it with no arguments.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerBarrel(
    @JsonField(name = arrayOf("qrCode"))
    var qrCode: String = "",
    @JsonField(name = arrayOf("status"))
    var status: String = "",
    @JsonField(name = arrayOf("description"))
    var description: String? = null,
    @JsonField(name = arrayOf("typeId"))
    var productId: Long? = null,
    @JsonField(name = arrayOf("isManualEdit"))
    var hasManualEdit: Boolean = false
)
