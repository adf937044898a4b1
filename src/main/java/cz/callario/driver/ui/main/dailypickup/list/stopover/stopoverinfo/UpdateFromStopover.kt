/*
 * Holds one stopover update as an immutable Action value: a loading flag plus nullable premise,
 * customer and billing details.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.stopoverinfo

import org.telnebex.presenter.model.Action
import java.math.BigDecimal

/**
 * The generated equals and hashCode compare phoneNumbers by array reference, not by contents, so
 * the same numbers held in separate arrays still differ.
 */
data class UpdateFromStopover(
    val isLoading: Boolean,
    val dispatcherNote: String?,
    val premiseId: Long?,
    val premisePhoto: String?,
    val premiseNote: String?,
    val premiseCurrency: String?,
    val marketingOffer: String?,
    val premiseName: String?,
    val phoneNumbers: Array<String>?,
    val premiseContacts: String?,
    val addressInfo: String?,
    val customerInfo: String?,
    val customerAddress: String?,
    val customerIco: String?,
    val customerDic: String?,
    val paysVat: Boolean?,
    val invoiced: Boolean?,
    val debtAmount: BigDecimal?
) : Action
