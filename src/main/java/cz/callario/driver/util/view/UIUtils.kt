/*
 * Helpers that show a rounded decimal in a TextView and resolve a premise's currency.
 */
package cz.callario.driver.util.view

import android.widget.TextView
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.model.localization.datamodel.PremiseCurrency
import java.math.BigDecimal

private const val DEFAULT_SCALE = 2
private val DEFAULT_CURRENCY = PremiseCurrency.CZK

fun TextView.setBigDecimal(number: BigDecimal, scale : Int = DEFAULT_SCALE) {
    // Rounds half up and prints without exponent notation, so 2.345 at scale 2 shows 2.35.
    text = number.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString()
}

fun Premise?.currencyEnum(fallbackCurrency : PremiseCurrency = DEFAULT_CURRENCY): PremiseCurrency {
    // Falls back when the premise or its currency is null.
    return this?.currency?.let { PremiseCurrency.valueOf(it) } ?: fallbackCurrency
}
