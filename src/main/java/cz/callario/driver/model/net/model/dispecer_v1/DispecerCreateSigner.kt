/*
 * Carries the data for creating a signer: contact and premise ids, which default to empty strings
 * when missing from the JSON, plus optional first and last names.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerCreateSigner(
    @JsonField(name = arrayOf("contactId"))
    var contactId:String = "",
    @JsonField(name = arrayOf("premiseId"))
    var premiseId:String = "",
    @JsonField(name = arrayOf("firstName"))
    var firstName:String? = null,
    @JsonField(name = arrayOf("lastName"))
    var lastName:String? = null
)
