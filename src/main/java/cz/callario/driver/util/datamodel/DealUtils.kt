package cz.callario.driver.util.datamodel

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.model.localization.datamodel.PremiseCurrency

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Used to turn non-kg amounts into kg, e.g. 100 litres -> 92 kg.
 */
val OIL_DENSITY = BigDecimal("0.92")

fun Deal.totalPrice(): BigDecimal {
    return this.price.multiply(this.amount)
}

/**
 * Sums the total prices (price x amount) of a list of deals
 *
 * If isInvoice is true (paid by payment), the returned number is exactly the sum of price x amount
 * If isInvoice is false (paid in cash) and the premiseCurrency is EUR, the amount is rounded
 * to a multiple of 0.05
 *
 */
fun List<Deal>.sumDealsTotalPrice(
    isInvoice: Boolean,
    premiseCurrency: String?,
): BigDecimal {
    var totalPrice = BigDecimal.ZERO
    for (deal in this) {
        totalPrice = totalPrice.add(deal.totalPrice())
    }

    if (!isInvoice) {
        if (premiseCurrency == PremiseCurrency.EUR.name) {
            totalPrice = totalPrice.roundAmountToEuro()
        }
    }

    return totalPrice
}

/**
 * Sums the weight of a collection of deals; amounts not in kg are converted using OIL_DENSITY
 *
 */
fun Collection<Deal>.sumDealsTotalWeight(): BigDecimal {
    var totalNumber = BigDecimal.ZERO
    this.forEach {
        // Only an exact "kg" counts as weight; a null product or unit is treated as volume and
        // converted.
        if (it.product?.unit.equals("kg", ignoreCase = false)) {
            totalNumber = totalNumber.add(it.amount)
        } else {
            totalNumber = totalNumber.add(it.amount.multiply(OIL_DENSITY))
        }
    }
    // Rounded to whole units, e.g. 92.5 -> 93.
    return totalNumber.setScale(0, RoundingMode.HALF_UP)
}

/**
 * Cash rounding to 0.05 steps, e.g. 12.32 -> 12.30, 12.33 -> 12.35, 12.38 -> 12.40.
 */
private fun BigDecimal.roundAmountToEuro(): BigDecimal {
    // BigDecimal equals compares scale too, so zero is checked both as 0 and as 0.0.
    if (this == BigDecimal.ZERO || this == BigDecimal.valueOf(0.0)) {
        return BigDecimal.ZERO
    }
    val base = BigDecimal.valueOf(0.1)
    val threshold1C = BigDecimal.valueOf(0.02)
    val threshold3C = BigDecimal.valueOf(0.07)
    // The remainder keeps the sign, so negative totals round by the same thresholds applied to a
    // negative margin.
    val margin = this.remainder(base)
    val roundedMargin =
        if (margin <= threshold1C) BigDecimal.ZERO
        else if (margin <= threshold3C) BigDecimal.valueOf(0.05)
        else BigDecimal.valueOf(0.1)
    val roundedAmount = this.subtract(margin).add(roundedMargin)
    // Any non-zero total is raised to at least 0.05, e.g. 0.01 -> 0.05.
    return roundedAmount.max(BigDecimal.valueOf(0.05))
}
