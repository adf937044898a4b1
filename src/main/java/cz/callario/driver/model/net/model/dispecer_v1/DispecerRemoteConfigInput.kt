/*
 * Holds six optional strings. Every parameter defaults to null, which gives the mapper its
 * no-argument constructor, and each is a var so parsing can assign it.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerRemoteConfigInput(
		@JsonField var applicationId: String? = null,
		@JsonField var appVersion: String? = null,
		@JsonField var courierClient: String? = null,
		@JsonField var courierCountry: String? = null,
		@JsonField var courierId: String? = null,
		@JsonField var courierName: String? = null
)
