/*
 * Currencies with a display symbol, which toString returns, and an optional rounding scale.
 */
package cz.callario.driver.model.localization.datamodel

import java.math.BigDecimal

/**
 * Currencies used in the premises models
 */
enum class PremiseCurrency(val local: String, val roundindPrecision: Int?) {
    CZK("Kč", 0),
    EUR("€", null),
    PLN("zł", null);

    /**
     * Rounds half up only when a scale is set, e.g. CZK 12.50 gives 13.
     */
    fun round(amount: BigDecimal): BigDecimal =
            if (roundindPrecision != null) amount.setScale(roundindPrecision, BigDecimal.ROUND_HALF_UP)
            else amount

    override fun toString() = local
}
