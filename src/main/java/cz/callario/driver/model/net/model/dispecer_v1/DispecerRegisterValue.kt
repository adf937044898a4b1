/*
 * Holds a register entry: optional custom field and name text, plus a register id and value that
 * default to -1 when absent.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
open class DispecerRegisterValue {
    @JsonField(name = ["custom_field"]) var customField: String? = null
    @JsonField var name: String? = null
    @JsonField(name = ["register_id"]) var registerId = -1L
    @JsonField var value = -1L
}
