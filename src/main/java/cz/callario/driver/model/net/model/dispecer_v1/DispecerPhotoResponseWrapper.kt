/*
 * Holds a photo response body: an optional status and total, plus a list of strings that defaults
 * to empty.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerPhotoResponseWrapper(
        @JsonField var status: Int? = null,
        @JsonField var total: Long? = null,
        @JsonField var data: List<String> = listOf()
)
