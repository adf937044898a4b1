/*
 * Describes a customer with the identifiers dic and ico, a numeric id, flags for invoicing and
 * VAT, and address parts. Every property is nullable, so any key missing from the JSON stays null.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
open class DispecerCustomer {
  @JsonField
  var dic:String? = null
  @JsonField
  var ico:String? = null
  @JsonField
  var id:Long? = null
  /**
   * The JSON key is_invoiced is bound to invoiced.
   */
  @JsonField(name = arrayOf("is_invoiced"))
  var invoiced:Boolean? = null
  @JsonField
  var name:String? = null
  /**
   * The JSON key pays_vat is bound to paysVat.
   */
  @JsonField(name = arrayOf("pays_vat"))
  var paysVat:Boolean? = null
  @JsonField
  var street:String? = null
  @JsonField
  var town:String? = null
  @JsonField
  var zip:String? = null
}
