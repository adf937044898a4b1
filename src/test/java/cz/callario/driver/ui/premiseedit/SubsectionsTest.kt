/*
 * Robolectric tests that open a premise edit screen, open one subsection from its overview, edit
 * it through its views and confirm, then check the result in the edit session's snapshot. A
 * premise is opened by premiseKey for a stored one, or with -1L for a new one. The helpers for
 * opening, typing, picking, waiting and confirming come from PremiseEditTestBase. The subsections
 * covered are the address with its place picker, the sales contact, the opening hours with a
 * time-picker dialog, and the clean and dirty oil forms.
 */
package cz.callario.driver.ui.premiseedit

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.widget.CheckBox
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import cz.callario.driver.R
import cz.callario.driver.ui.premiseedit.subsection.location.LocationFragment
import cz.callario.driver.ui.premiseedit.view.ActionValueItem
import cz.callario.driver.ui.premiseedit.view.DayTimeIntervalView
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/** Each subsection opened from the overview, edited and confirmed into the edit session. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SubsectionsTest : PremiseEditTestBase() {

    /**
     * Each read takes the first state that stateChanges() emits to a new subscriber, so reading
     * after confirm sees the confirmed values; the !! fails the test if that state has no
     * snapshot.
     */
    private val snapshot get() = editSession.stateChanges().blockingFirst().snapshot!!

    @Test
    fun addressComesFromThePickedPlace() {
        val location = openSubsection(openPremiseEdit(premiseKey(102)), R.id.vPremiseAddress)
        // The premise's stored street must be loaded into the form before the place is picked, so
        // that the pick is what replaces it.
        waitFor("address") { field(location, R.id.vPremiseAddressStreet).text.toString() == "Údolní 40" }

        location.findViewById<ActionValueItem>(R.id.vPremiseAddressPickPlace).performClick()
        val request = shadowOf(location).nextStartedActivityForResult
        assertEquals(PlacePicker.ACTION_PICK_PLACE, request.intent.action)
        // The picker's result is fed back as if the user had chosen a place; the form splits its
        // address string into street, city and zip.
        shadowOf(location).receiveResult(request.intent, Activity.RESULT_OK,
                PlacePicker.resultIntent(Place("Kounicova 10, Brno, Brno-střed 60200, Czechia", LatLng(49.2, 16.6))))
        waitFor("parsed address") { field(location, R.id.vPremiseAddressStreet).text.toString() == "Kounicova 10" }
        confirm(location)

        assertEquals("Kounicova 10", snapshot.street)
        assertEquals("Brno", snapshot.city)
        assertEquals("60200", snapshot.zip)
        // The latitude comes from the place's LatLng, not from its address text.
        assertEquals(49.2, snapshot.locationLatitude!!, 0.0)
    }

    @Test
    fun theNewPremisesPlacePickerOpensAtTheDriversPosition() {
        val app = RuntimeEnvironment.getApplication()
        // With the permission granted and a GPS fix simulated, the location fragment can learn the
        // driver's position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 49.1951
            longitude = 16.6068
            time = System.currentTimeMillis()
        })
        // -1L opens the screen for a new premise, which has no stored location to start the picker
        // from.
        val location = openSubsection(openPremiseEdit(-1L), R.id.vPremiseAddress)
        val fragment = location.supportFragmentManager.fragments.filterIsInstance<LocationFragment>().single()
        // The picker is opened only once the fragment's state holds the user's latitude.
        waitFor("the driver's position") { fragment.lastState?.userLatitude != null }

        location.findViewById<ActionValueItem>(R.id.vPremiseAddressPickPlace).performClick()
        val bounds = shadowOf(location).nextStartedActivityForResult.intent.getParcelableExtra<LatLngBounds>(PlacePicker.EXTRA_BOUNDS)
        // The driver's position must be the northeast corner of the bounds passed to the picker.
        assertEquals(LatLng(49.1951, 16.6068), bounds?.northeast)
    }

    @Test
    fun salesContactPhoneIsEdited() {
        val contact = openSubsection(openPremiseEdit(premiseKey(101)), R.id.vPremiseContactSales)
        type(contact, R.id.vPersonPhone, "+420777123456")
        confirm(contact)

        assertEquals("+420777123456", snapshot.salesPerson?.phone)
    }

    @Test
    fun mondayClosingTimeIsPicked() {
        val edit = openPremiseEdit(premiseKey(101))
        val hours = openSubsection(edit, R.id.vPremiseOpeningHours)
        val monday = hours.findViewById<DayTimeIntervalView>(R.id.vOpeningTime1)
        // A checked Monday box shows that the stored hours have been loaded into the view.
        waitFor("hours") { monday.findViewById<CheckBox>(R.id.vIntervalEnabled).isChecked }

        // Tapping the interval's end opens a TimePickerDialog, which is then set to 21:30 and
        // confirmed.
        monday.findViewById<android.view.View>(R.id.vIntervalEnd).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(21, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        confirm(hours)

        // Times are stored as milliseconds of the day: 21:30 gives 21*3,600,000 + 30*60,000 =
        // 77,400,000.
        assertEquals(LocalTime(21, 30).millisOfDay.toLong(), snapshot.openingHours1?.openTo)
        assertTrue(snapshot.openingHours1!!.enabled)
        // the overview's row shows the week, Monday first
        val overviewHours = edit.findViewById<ActionValueItem>(R.id.vPremiseOpeningHours)
        // The overview's description has one line per day of the week, so seven lines show it has
        // been rebuilt.
        waitFor("the overview's hours") { overviewHours.description?.lines()?.size == 7 }
        // The line itself is the assertion message, so a failure prints what the row actually
        // showed.
        assertTrue(overviewHours.description!!.lines()[0], overviewHours.description!!.lines()[0].endsWith(" - 21:30"))
    }

    @Test
    fun aClosedDayOpensWithTheDefaultHours() {
        val hours = openSubsection(openPremiseEdit(premiseKey(101)), R.id.vPremiseOpeningHours)
        val sunday = hours.findViewById<DayTimeIntervalView>(R.id.vOpeningTime7).findViewById<CheckBox>(R.id.vIntervalEnabled)
        // Sunday is stored as closed, so its box starts unchecked.
        waitFor("closed Sunday") { !sunday.isChecked }

        sunday.performClick()
        confirm(hours)

        // Enabling a closed day fills in 08:00-23:00, which is 28,800,000 and 82,800,000 ms of the
        // day.
        assertEquals(LocalTime(8, 0).millisOfDay.toLong(), snapshot.openingHours7?.openFrom)
        assertEquals(LocalTime(23, 0).millisOfDay.toLong(), snapshot.openingHours7?.openTo)
    }

    @Test
    fun cleanOilKindIsPicked() {
        val cleanOil = openSubsection(openPremiseEdit(premiseKey(101)), R.id.vPremiseCleanOil)
        // Tapping the kind row opens the picker tagged "pick_oil_kind", whose list then gives the
        // choice.
        tap(cleanOil.findViewById(R.id.vCleanOilKind))
        pick(cleanOil, "pick_oil_kind", R.id.vOilKindsRecycler)
        type(cleanOil, R.id.vCleanOilConsumption, "12.5")
        // a number typed and then emptied again is left without a value
        type(cleanOil, R.id.vCleanOilFryerSize, "3")
        type(cleanOil, R.id.vCleanOilFryerSize, "")
        confirm(cleanOil)

        assertEquals("Rapeseed oil", snapshot.cleanOil?.kind?.name)
        // The typed "12.5" is stored as the amount 12.5.
        assertEquals(12.5, snapshot.cleanOil?.amount!!, 0.0)
        assertNull(snapshot.fryerSize)
    }

    @Test
    fun dirtyOilCompetitorIsPicked() {
        // The dirty oil form follows the same pattern, with premise 102 and the competition
        // picker.
        val dirtyOil = openSubsection(openPremiseEdit(premiseKey(102)), R.id.vPremiseDirtyOil)
        tap(dirtyOil.findViewById(R.id.vDirtyOilCompetition))
        pick(dirtyOil, "pick_competition", R.id.vCompetitionsRecycler)
        type(dirtyOil, R.id.vDirtyOilProduction, "20")
        type(dirtyOil, R.id.vDirtyOilPrice, "4.5")
        // The price is typed and then emptied, so it must end up null, just like the fryer size
        // above.
        type(dirtyOil, R.id.vDirtyOilPrice, "")
        confirm(dirtyOil)

        assertEquals("Other collector", snapshot.dirtyOil?.competition?.name)
        assertEquals(20.0, snapshot.dirtyOil?.amount!!, 0.0)
        assertNull(snapshot.dirtyOil?.price)
    }
}
