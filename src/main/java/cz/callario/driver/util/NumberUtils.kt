/*
 * Number helpers for absolute differences, rounding BigDecimals to plain strings, right-aligning
 * numbers for print, lenient string parsing that falls back to zero, and null-tolerant sign checks
 * that answer false for null.
 */
package cz.callario.driver.util

import java.math.BigDecimal

infix fun Long.delta(another: Long) = Math.abs(this - another)
infix fun Int.delta(another: Int) = Math.abs(this - another)

fun BigDecimal.formatMoney(currency: String?): String {
    throw NotImplementedError()
}

/**
 * Rounds half up and prints without exponent, so 2.345 gives "2.35" and 1E+3 gives "1000.00".
 */
fun BigDecimal.toSimpleString(decimalPlaces: Int = 2) = setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).toPlainString()

fun Float.formatNumberForPrint(max: Int, precision: Int = 2, prefix: String = ""): String {
    return BigDecimal(this.toDouble()).formatNumberForPrint(max, precision, prefix)
}

fun Int.formatNumberForPrint(max: Int, precision: Int = 2, prefix: String = ""): String {
    return BigDecimal(this).formatNumberForPrint(max, precision, prefix)
}

/**
 * Left-pads to width max with the prefix between spaces and number: 3.5 with max 6 gives two
 * spaces, the prefix, then "3.50"; the prefix is outside the width and is dropped when no padding
 * is needed.
 */
fun BigDecimal.formatNumberForPrint(max: Int, precision: Int = 2, prefix: String = ""): String {
    val s = toSimpleString(precision)
    val len = s.length
    val diff = max - len

    if (diff > 0) {
        var rS = ""
        repeat(diff) { rS += ' ' }
        rS += prefix
        return rS + s
    }
    return s
}

fun String?.toBigDecimalOrNull(): BigDecimal? {
    return this?.toBigDecimal()
}

fun String?.toBigDecimalOrZero() : BigDecimal {
    return this?.toBigDecimal() ?: BigDecimal.ZERO
}

/**
 * Unparseable text logs its stack trace and gives zero; any other Throwable also gives zero.
 */
fun String?.toBigDecimal() : BigDecimal {
    return try {
        BigDecimal(this)
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        BigDecimal.ZERO
    } catch (_: Throwable) {
        BigDecimal.ZERO
    }
}

fun Int?.toBigDecimalOrNull(): BigDecimal? {
    return this?.toBigDecimal()
}

fun Int?.toBigDecimalOrZero() : BigDecimal {
    return this?.toBigDecimal() ?: BigDecimal.ZERO
}

fun Int?.isZero(): Boolean {
    this ?: return false

    return this == 0
}

fun Int?.isPositive(): Boolean {
    this ?: return false

    return this > 0
}

fun Int?.isPositiveOrZero(): Boolean {
    this ?: return false

    return this > -1
}

fun Int?.isNegative(): Boolean {
    this ?: return false

    return this < 0
}

fun Int?.isNegativeOrZero(): Boolean {
    this ?: return false

    return this < 1
}
