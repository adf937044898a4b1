/*
 * Holds feature switches for QR codes, signatures, barcodes and developer options, all off by
 * default, plus invoiceDueDateDays, which defaults to 7.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerRemoteConfig(
        @JsonField var allowQrCodes: Boolean = false,
        @JsonField var allowSignatures: Boolean = false,
        @JsonField var allowBarcodes: Boolean = false,
        @JsonField var allowDeveloperOptions: Boolean = false,
        @JsonField var invoiceDueDateDays: Long = 7
)
