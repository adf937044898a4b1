/*
 * Holds one delivery's data as it is mapped to and from JSON by
 * DispecerDelivery$$JsonObjectMapper. Every constructor parameter has a default, which gives the
 * no-argument constructor that the mapper calls before filling properties one at a time. The
 * properties are var for the same reason.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
data class DispecerDelivery(
        @field:JsonField var buyouts: List<DispecerBuyout> = emptyList(),
        @field:JsonField var buyoutsTotalPrice: Double? = null,
        @field:JsonField var cartageDate: String? = null,
        @field:JsonField(name = ["cartage_id"]) var dailyPickupId: Long? = null,
        @field:JsonField(name = ["cartage_local_id"]) var dailyPickupLocalId: Long? = null,
        @field:JsonField var containers: List<DispecerContainer> = emptyList(),
        @field:JsonField var expenseCashNumber: Long? = null,
        @field:JsonField var expenseCashDebtNumber: Long? = null,
        @field:JsonField var expenseInvoiceNumber: Long? = null,
        @field:JsonField var incomeCashNumber: Long? = null,
        @field:JsonField var incomeInvoiceNumber: Long? = null,
        @field:JsonField var handled: String? = null,
        @field:JsonField(name = ["isBuyoutInvoiced"]) var buyoutInvoiced: Boolean? = null,
        @field:JsonField(name = ["isSellInvoiced"]) var sellInvoiced: Boolean? = null,
        @field:JsonField var locationAccuracy: Int? = null,
        @field:JsonField var locationLatitude: Double? = null,
        @field:JsonField var locationLongitude: Double? = null,
        @field:JsonField var paidClaim: Double? = null,
        @field:JsonField var paidCommitment: Double? = null,
        @field:JsonField(name = ["pickup_record_local_id"]) var stopoverLocalId: Long? = null,
        @field:JsonField(name = ["premise_id"]) var premiseId: Long? = null,
        @field:JsonField var sells: List<DispecerSell> = emptyList(),
        @field:JsonField var sellsTotalPrice: Double? = null,
        @field:JsonField var time: String? = null,
        @field:JsonField var reasonNotBuy: String? = null,
        /** If premise pays vat */
        @field:JsonField var paysVat: Boolean? = null,

        /** Stopover order. */
        @field:JsonField var order: Int? = null,

        /** Note from dispecer. */
        @field:JsonField var dispatcherNote: String = "",

        @Deprecated("Use param [barrelFullScans]")
        @field:JsonField var incomingScans: String? = null,

        @Deprecated("Use param [barrelEmptyScans]")
        @field:JsonField var outgoingScans: String? = null,

        @field:JsonField var barrelFullScans: List<DispecerBarrel> = emptyList(),
        @field:JsonField var barrelEmptyScans: List<DispecerBarrel> = emptyList(),
        @field:JsonField var newPremise: DispecerPremise? = null,
        @field:JsonField var updatePremise: DispecerPremise? = null,
        @field:JsonField var eetReceipt: DispecerEetReceipt? = null,
        @field:JsonField var documents: DispecerDeliveryDocuments? = null
)
