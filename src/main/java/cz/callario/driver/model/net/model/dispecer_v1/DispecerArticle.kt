/*
 * Carries one article record. Every property is nullable, so a field absent from the JSON stays
 * null, and three properties are bound to the differently named JSON keys default_price, package
 * and short_name.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
open class DispecerArticle {
    @JsonField
    var container: Int? = null
    @JsonField(name = arrayOf("default_price"))
    var defaultPrice: Double? = null
    @JsonField
    var deleted: Boolean? = null
    @JsonField
    var direction: Int? = null
    @JsonField
    var id: Long? = null
    @JsonField
    var name: String? = null
    @JsonField
    var order: Int? = null
    @JsonField(name = arrayOf("package"))
    var packageSize: Int? = null
    @JsonField(name = arrayOf("short_name"))
    var shortName: String? = null
    @JsonField
    var unit: String? = null
    @JsonField
    var vat: String? = null
}
