/*
 * Shows the platform date picker set to a stored UTC date and returns the chosen day as the millis
 * of its UTC midnight. An added neutral button asks to clear the date instead. The starting date
 * comes in through the arguments bundle that create fills.
 */
package cz.callario.driver.ui.premiseedit.overview.dealdatepicker

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

/**
 * Picks the contract (deal) date: result 1 with [EXTRA_PICKED_DATE] (UTC millis of the day's
 * start), -1 to clear the date.
 */
class DealDatePickerDialog : BaseDialogFragment() {

    companion object {
        const val EXTRA_PICKED_DATE = "picked_date"
        private const val ARG_SELECTED_DATE = "selected_date"

        fun create(selectedDate: Long): DealDatePickerDialog =
                DealDatePickerDialog().apply { arguments = Bundle().apply { putLong(ARG_SELECTED_DATE, selectedDate) } }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The millis are read in UTC, so a value saved as UTC midnight shows as the same calendar
        // day in any device zone. monthOfYear runs 1 to 12, which is why one is taken off for the
        // picker.
        val selected = DateTime(requireArguments().getLong(ARG_SELECTED_DATE), DateTimeZone.UTC)
        return DatePickerDialog(requireContext(), { _, year, month, day ->
            val picked = LocalDate(year, month + 1, day).toDateTimeAtStartOfDay(DateTimeZone.UTC).millis
            dismissWithResult(RESULT_POSITIVE, Bundle().apply { putLong(EXTRA_PICKED_DATE, picked) })
        }, selected.year, selected.monthOfYear - 1, selected.dayOfMonth).apply {
            // The neutral button is added to the built dialog and closes it with the negative
            // result, which means clear the date rather than cancel.
            setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.dialog_deal_date_clear)) { _, _ ->
                dismissWithResult(RESULT_NEGATIVE)
            }
        }
    }
}
