/*
 * Builds numeric receipt and expense numbers from a type code, the courier and the local or UTC
 * clock, and formats stored cash numbers into slash-separated strings. Every method here is
 * stateless and reads the clock or its argument only.
 */
package cz.callario.driver.util.model

import cz.callario.driver.util.utcMillis
import java.util.Calendar

object ReceiptNumbersUtils {

	const val TYPE_EXPENSE_CASH = 3
	const val TYPE_EXPENSE_INVOICED = 4
	const val TYPE_PAID_DEBT = 5


	const val RECEIPT_COUNT_TIMESTAMP_CHARS = 8

	/**
	 * Packs the fields as decimal digits, e.g. type 3, courier 12, year 24, day 45, 09:05 gives
	 * 312240450905.
	 */
	fun createDummyExpenseNumber(type: Int, courierId: Int): Long {
		return Calendar.getInstance().run {
			((((type * 100L + courierId) * 100 + get(Calendar.YEAR) % 100) * 1000 + get(Calendar.DAY_OF_YEAR)) * 100 +
				  get(Calendar.HOUR_OF_DAY)) * 100 + get(Calendar.MINUTE)
		}
	}

	fun formatSellCashNumberPl(cashNumber: Long?): String {
		if (cashNumber == null) return ""
		val builder = StringBuilder(cashNumber.toString())
		// Numbers shorter than ten digits come back unchanged. Otherwise 1234567890 becomes
		// 1/2023/45/067890.
		if (builder.length < 10) return builder.toString()
		builder.insert(1, "/20")
		builder.insert(6, "/")
		builder.insert(9, "/")
		var last = builder.split("/").last()
		// The last segment is re-split after each insert and left-padded with zeros to six digits.
		// Longer segments are not touched.
		while (last.length < 6) {
			builder.insert(10, "0")
			last = builder.split("/").last()
		}
		return builder.toString()
	}

	fun formatBuyoutCashNumberPl(cashNumber: Long?): String {
		if (cashNumber == null) return ""
		val builder = StringBuilder(cashNumber.toString())
		// This needs at least eleven digits and gives a five-digit middle segment, e.g.
		// 12345678901 becomes 1/2023/45678/000901.
		if (builder.length < 11) return builder.toString()
		builder.insert(1, "/20")
		builder.insert(6, "/")
		builder.insert(12, "/")
		var last = builder.split("/").last()
		while (last.length < 6) {
			builder.insert(13, "0")
			last = builder.split("/").last()
		}
		return builder.toString()
	}


	/**
	 * Receipt type, two-digit year and the last digits of the current UTC time in seconds.
	 */
	fun createNumberForNewPremise(receiptType: Int): Long {
		val year = Calendar.getInstance().get(Calendar.YEAR) % 100
		val todayInSeconds = (utcMillis() / 1000).toString().takeLast(RECEIPT_COUNT_TIMESTAMP_CHARS)
		// Joins the values as decimal text, e.g. type 1, year 24, seconds ending 12345678 gives
		// 12412345678.
		val number = "$receiptType$year$todayInSeconds"
		try {
			return number.toLong()
		} catch (e: NumberFormatException) {
			throw IllegalStateException("Can't parse receipt number for new premise")
		}
	}

}
