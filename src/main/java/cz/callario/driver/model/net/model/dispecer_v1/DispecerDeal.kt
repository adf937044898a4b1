/*
 * Declares a JSON object type with no fields, so its mapper reads any object into an empty
 * instance.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
open class DispecerDeal {
}
