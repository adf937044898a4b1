/*
 * Checks the premise edit overview under the Czech locale. One test types a company ID that its
 * validator rejects and then one it accepts. It also checks that the values chosen in the pick
 * dialogs and the date picker end up in the edit session's snapshot. The second test shows that
 * the date dialog's neutral button removes a date already set.
 */
package cz.callario.driver.ui.premiseedit

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import cz.callario.driver.R
import cz.callario.driver.ui.premiseedit.view.BaseValueItem
import cz.callario.driver.ui.premiseedit.view.TextInputValueItem
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** The overview's fields, the validators of the courier's country (CZ) and its pickers. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "cs-rCZ")
class OverviewTest : PremiseEditTestBase() {

    /**
     * Reads the field's current validity; callers poll it with waitFor because the state can
     * change after typing returns.
     */
    private fun validity(edit: PremiseEditActivity, id: Int) = edit.findViewById<TextInputValueItem>(id).validityState

    @Test
    fun companyIdIsCheckedAndPickedValuesGoIntoTheEditedPremise() {
        val edit = openPremiseEdit(premiseKey(102))

        type(edit, R.id.vPremiseCompanyId, "25596642")
        // The two IDs differ only in the last digit; the first fails the country's check and the
        // second passes it.
        waitFor("invalid company id") { validity(edit, R.id.vPremiseCompanyId) == BaseValueItem.STATE_INVALID }
        type(edit, R.id.vPremiseCompanyId, "25596641")
        waitFor("valid company id") { validity(edit, R.id.vPremiseCompanyId) == BaseValueItem.STATE_VALID }

        tap(edit.findViewById(R.id.vPremisePickupFrequency))
        // Index 1 picks the second frequency; the franchise pick below uses the helper's default.
        pick(edit, "pick_pickup_frequency", R.id.vPickupFrequenciesRecycler, 1)
        tap(edit.findViewById(R.id.vPremiseFranchise))
        pick(edit, "pick_franchise", R.id.vFranchisesRecycler)
        tap(edit.findViewById(R.id.vPremiseDealDate))
        val dateDialog = (edit.supportFragmentManager.findFragmentByTag("pick_deal_date") as DialogFragment).dialog as DatePickerDialog
        // DatePicker months start at 0, so month 2 is the third month, which is why the assertion
        // builds its LocalDate with month 3.
        dateDialog.updateDate(2024, 2, 15)
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The date is picked last, so the test waits for it before reading all the values.
        waitFor("picked values") { editSession.stateChanges().blockingFirst().snapshot?.contractDate != null }
        val premise = editSession.stateChanges().blockingFirst().snapshot!!
        assertEquals("25596641", premise.customer?.ico)
        assertEquals("Monthly", premise.pickupFrequency?.name)
        assertEquals("Golden Fry", premise.franchise?.name)
        // The date is stored as midnight UTC in milliseconds, independent of the device's time
        // zone.
        assertEquals(LocalDate(2024, 3, 15).toDateTimeAtStartOfDay(DateTimeZone.UTC).millis, premise.contractDate)
    }

    @Test
    fun clearingTheDealDateRemovesIt() {
        val edit = openPremiseEdit(premiseKey(101))
        tap(edit.findViewById(R.id.vPremiseDealDate))
        val dateDialog = (edit.supportFragmentManager.findFragmentByTag("pick_deal_date") as DialogFragment).dialog as DatePickerDialog
        dateDialog.updateDate(2024, 0, 1)
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("date set") { editSession.stateChanges().blockingFirst().snapshot?.contractDate != null }

        // Reopens the dialog for the date just set; its neutral button clears the field instead of
        // setting a date.
        tap(edit.findViewById(R.id.vPremiseDealDate))
        ((edit.supportFragmentManager.findFragmentByTag("pick_deal_date") as DialogFragment).dialog as DatePickerDialog)
                .getButton(DialogInterface.BUTTON_NEUTRAL).performClick()

        waitFor("date cleared") { editSession.stateChanges().blockingFirst().snapshot?.contractDate == null }
    }
}
