/*
 * Holds the immutable display state for a stopover's info view, with premise, customer and billing
 * fields left null until filled, plus a progress flag.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.stopoverinfo

import java.math.BigDecimal

/**
 * A default instance shows progress with all other fields null; since phoneNumbers is an array,
 * the generated equals compares it by reference, not content.
 */
data class StopoverInfoUiModel(
    val isProgressShown: Boolean = true,
    val dispatcherNote: String? = null,
    val premiseId: Long? = null,
    val premisePhoto: String? = null,
    val premiseNote: String? = null,
    val premiseCurrency: String? = null,
    val marketingOffer: String? = null,
    val premiseName: String? = null,
    val phoneNumbers: Array<String>? = null,
    val premiseContacts: String? = null,
    val addressInfo: String? = null,
    val customerInfo: String? = null,
    val customerAddress: String? = null,
    val customerIco: String? = null,
    val customerDic: String? = null,
    val paysVat: Boolean? = null,
    val invoiced: Boolean? = null,
    val debtAmount: BigDecimal? = null
)
