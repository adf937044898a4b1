/*
 * Maps a stopover exception reason code to the string resource that names it, and any unknown or
 * null code to the generic exception title.
 */
package cz.callario.driver.util

import cz.callario.driver.R

object ExceptionUtils {
    /**
     * Codes match exactly, so a differently cased code such as "missed" falls through to the
     * title.
     */
    fun getExceptionString(exception: String?) = when (exception) {
        "MISSED" -> {
            R.string.fragment_stopover_exception_reason_failed
        }
        "NEW_CONTRACT" -> {
            R.string.fragment_stopover_exception_reason_new_contract
        }
        "HANDLED_BY_ANOTHER" -> {
            R.string.fragment_stopover_exception_reason_competition
        }
        "ANOTHER_REASON" -> {
            R.string.fragment_stopover_exception_reason_other
        }
        "CLOSED" -> {
            R.string.fragment_stopover_exception_reason_closed
        }
        "LOW_TURNOVER" -> {
            R.string.fragment_stopover_exception_reason_low_production
        }
        else -> {
            R.string.fragment_stopover_exception_title
        }
    }
}
