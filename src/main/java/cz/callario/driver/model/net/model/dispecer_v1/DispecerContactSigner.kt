/*
 * Holds a signer contact exchanged as JSON: a string id that defaults to empty when the key is
 * absent, plus optional first and last names.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerContactSigner(
    @JsonField(name = arrayOf("id"))
    var id:String = "",
    @JsonField(name = arrayOf("firstName"))
    var firstName:String? = null,
    @JsonField(name = arrayOf("lastName"))
    var lastName:String? = null
)
