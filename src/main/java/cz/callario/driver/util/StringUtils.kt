/*
 * Extension helpers that format distances through string resources and reshape strings for
 * fixed-width output by chunking, truncating, left-padding, suffixing and keeping only digits.
 */
package cz.callario.driver.util

import android.content.Context

import cz.callario.driver.R

import kotlin.math.ceil

fun Double.formatDistance(context: Context): String {
    // Only distances above 1000 switch to kilometres, rounded up: 1500.0 gives ceil(1.5) = 2.0 km,
    // while exactly 1000.0 stays in metres.
    val s: String = if (this > 1000) {
        val kmDistance = ceil(this / 1000)
        context.getString(R.string.distance_km, kmDistance)
    } else {
        val mDistance = ceil(this)
        context.getString(R.string.distance_m, mDistance)
    }

    return s
}

fun String.isNumber(): Boolean {
    return this.toDoubleOrNull() != null
}

fun String.equallySplit(size: Int): List<String> {
    return (0 until this.length step size).map {
        this.substring(it, minOf(this.length, it + size))
    }
}

fun String.truncate(maxChars: Int): String {
    // The ellipsis counts toward maxChars, so "abcdefgh" with maxChars 6 becomes "abc...", six
    // characters long.
    return if (this.length > maxChars) {
        "${this.substring(0, maxChars - 3)}..."
    } else {
        this
    }
}

fun String.formatStringForPrint(max: Int): String {
    val missingSpaces = max - length
    return if(missingSpaces > 0) {
        var result = this
        // Left-pads up to width max, so "42" with max 5 becomes "   42".
        for (i in missingSpaces downTo 1) {
            result = " $result"
        }

        result
    } else {
        this
    }
}

fun String.appendSuffixIfNotExists(suffix: String): String {
    return with(StringBuilder(this)) {
        if (!endsWith(suffix)) {
            append(suffix)
        }

        toString()
    }
}

fun String.deleteNonDigits(): String {
    return replace("\\D+".toRegex(), "")
}
