/*
 * UI event carrying the amount, price and product of a confirmation; the QR code list is optional
 * and defaults to null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell

import cz.callario.driver.datamodel.persisted.remote.Product
import org.telnebex.view.model.UiEvent
import java.math.BigDecimal

data class OnConfirmClicked(
    val amount: BigDecimal,
    val price: BigDecimal,
    val product: Product,
    val qrCodes: List<String>? = null
) : UiEvent
