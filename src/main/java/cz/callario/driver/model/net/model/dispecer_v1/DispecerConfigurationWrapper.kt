/*
 * Wraps a DispecerConfiguration under the key configuration; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
open class DispecerConfigurationWrapper {

    @JsonField
    lateinit var configuration: DispecerConfiguration
}
