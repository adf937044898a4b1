/*
 * Extension checks on a delivery: whether each receipt or invoice number may still be assigned,
 * whether anything was traded, whether buyout or sell totals exceed a limit, and the recount of
 * 50l barrels.
 */
package cz.callario.driver.util.datamodel

import cz.callario.driver.config.ProductsConfig
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery

import java.math.BigDecimal

/**
 * Needs no number yet, invoiced sells and at least one sell; the cash variant needs sellInvoiced
 * false, so at most one of the two holds.
 */
fun Delivery.canIncrementIncomeInvoiceReceiptNumber(): Boolean {
    return this.incomeInvoiceNumber == null
            && this.sellInvoiced
            && this.sells.isNotEmpty()
}

fun Delivery.canIncrementIncomeCashReceiptNumber(): Boolean {
    return this.incomeCashNumber == null
            && !this.sellInvoiced
            && this.sells.isNotEmpty()
}

fun Delivery.canIncrementExpenseInvoiceNumber(): Boolean {
    return this.expenseInvoiceNumber == null
            && this.buyoutInvoiced
            && this.buyout.isNotEmpty()
}

fun Delivery.canIncrementExpenseCashNumber(): Boolean {
    return this.expenseCashNumber == null
            && !this.buyoutInvoiced
            && this.buyout.isNotEmpty()
}

/**
 * Kotlin != uses BigDecimal equals, which also compares scale, so only a zero of scale 0 blocks
 * the number.
 */
fun Delivery.canIncrementExpenseCashDebtNumber(): Boolean {
    return this.expenseCashDebtNumber == null
            && this.paidDebt != BigDecimal.ZERO
}

fun Delivery.hasSomeDeals(): Boolean {
    val hasAnyPackageDifference = this.packagesInPremise.count {
        it.difference != null && it.difference != 0
    } > 0
    // A paid-debt text that is not null, not empty and not "0" also counts, because && binds
    // tighter than ||.
    return this.buyout.isNotEmpty()
            || this.sells.isNotEmpty()
            || hasAnyPackageDifference
            || !this.paidDebtField.isNullOrEmpty() && this.paidDebtField != "0"
}

fun Delivery.isBuyoutLimitExceeded(limit: BigDecimal?): Boolean {
    // A null currency skips the EUR rounding, and a null limit makes !! throw.
    val total = this.buyout.sumDealsTotalPrice(isInvoice = false, premiseCurrency = null)
    return total > limit!!
}

fun Delivery.isSellLimitExceeded(limit: BigDecimal?): Boolean {
    val total = this.sells.sumDealsTotalPrice(isInvoice = false, premiseCurrency = null)
    return total > limit!!
}

fun Delivery.recalculatePackagesInPremiseFor50lBarels() {
    // Actual count of 50l barrels = booked amount - QR scanned full + QR scanned empty
    val packageInPremise = this.packagesInPremise
        .find { it.bookedPackage?.product?.id == ProductsConfig.barel50lProductId }
    // Count is booked minus scanned full plus scanned empty, so booked 10 with 3 full and 1 empty
    // gives 8; nothing changes when no 50l package exists.
    packageInPremise?.actualCount = packageInPremise?.bookedPackage?.amount ?: 0
    packageInPremise?.actualCount =
        (packageInPremise?.actualCount ?: 0) - this.qrScanFull.size
    packageInPremise?.actualCount =
        (packageInPremise?.actualCount ?: 0) + this.qrScanEmpty.size
    packageInPremise?.recalculateDifference()
}
