/*
 * Builds a printable VAT summary from deals in two passes. The first pass sums total prices per
 * VAT rate. The second turns each rate into one row of four fixed-width strings: the rate times
 * 100, the sum divided by 1 + rate, the sum minus that figure, and the sum itself.
 */
package cz.callario.driver.util

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.model.printing.datamodel.PrinterType
import cz.callario.driver.util.datamodel.totalPrice

import java.math.BigDecimal

object SummaryMoneyUtils {

    fun dealsVatValues(dealsList: Collection<Deal>, printerType: PrinterType): Array<Array<String>> {

        val vatPriceValues = mutableMapOf<Float?, BigDecimal?>()

        dealsList.forEach {deal ->
            val totalPrice = deal.totalPrice()
            val vat = deal.product?.vat
            // Deals whose product or VAT is null are grouped under a single null key.
            if (!vatPriceValues.containsKey(vat)) {
                vatPriceValues[vat] = totalPrice
            } else {
                vatPriceValues[vat] = vatPriceValues[vat]?.add(totalPrice)
            }
        }

        val vatPricesTable = mutableListOf<Array<String>>()
        val textLength = if (printerType == PrinterType.ZEBRA) {
            9
        } else {
            4
        }

        vatPriceValues.forEach {
            val vatPrices = mutableListOf<String>()
            // Divides the summed price by 1 + rate to two decimals, rounding half up. A sum of
            // 121.00 at rate 0.21 gives 100.00. A null rate divides by 1.0.
            val priceVat = it.value?.divide(BigDecimal(it.key?.plus(1)?.toDouble() ?: 1.0), 2, BigDecimal.ROUND_HALF_UP)
            vatPrices.add(it.key?.times(100)?.let {vat -> vat.formatNumberForPrint( textLength, 1) } ?: "")
            vatPrices.add(priceVat?.formatNumberForPrint( 9) ?: "")
            // The third column is the sum minus the divided figure, 21.00 in the example above. It
            // is blank when either value is null.
            vatPrices.add(it.value?.let { priceWoVat ->
                priceVat?.let { priceVat ->
                    priceWoVat.subtract(priceVat).formatNumberForPrint(9)
                }
            } ?: "")
            vatPrices.add(it.value?.formatNumberForPrint(10) ?: "")
            vatPricesTable.add(vatPrices.toTypedArray())
        }

        return vatPricesTable.toTypedArray()
    }
}
