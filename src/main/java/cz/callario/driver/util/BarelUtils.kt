package cz.callario.driver.util

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal

object BarelUtils {
    /**
     * Calculates count of barrels for the deal amount; a remainder of at least 20 % counts as one more barrel
     */
    fun calculateCountOfBarcode(deal: Deal): Int {
        val full = (deal.amount.toFloat() / (deal.product?.packageSize?.toFloat() ?: 1f))
        val fullRound = full.toInt()
        // Example: amount 130 with package size 50 gives 2.6, so fraction 0.6 reaches 20 and
        // yields 3; a null package size divides by 1.
        if ((full - fullRound) * 100 >= 20) {
            return fullRound + 1
        }
        return fullRound
    }
}
