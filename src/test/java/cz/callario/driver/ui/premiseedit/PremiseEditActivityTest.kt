/*
 * Drives the premise edit screen the way a driver reaches it: from the daily pickup's stop list
 * through the stop's popup menu, then editing the name and one subsection before saving. The first
 * test follows the saved premise to the local server, where it arrives in a delivery's
 * updatePremise map. The second test shows that the confirm action stays disabled for a new
 * premise without a name. It also shows that leaving without saving ends the edit session, so the
 * next edit opens a stored premise.
 */
package cz.callario.driver.ui.premiseedit

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.model.data.db.Premises
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.ui.main.dailypickup.DailyPickupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowPopupMenu

/** The premise edit screen from a stop's popup, and the upload of what it saved. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PremiseEditActivityTest : PremiseEditTestBase() {

    @Test
    fun premiseEditedFromTheStopsPopupGoesToTheServerWithTheNextDelivery() {
        // Reads the key of the first pickup in the local database.
        val pickupKey = realm { it.where(DailyPickup::class.java).findFirst()!!.key }
        val pickup = Robolectric.buildActivity(DailyPickupActivity::class.java,
                DailyPickupActivity.newIntent(RuntimeEnvironment.getApplication(), pickupKey)).setup().get()
        val stops = pickup.findViewById<RecyclerView>(R.id.vRecycler)
        waitFor("stops") { stops.getChildAt(0) != null }
        // Opens the first stop's popup; its edit action starts the edit screen, whose intent is
        // replayed below to build it.
        stops.getChildAt(0).findViewById<View>(R.id.vRecordAction).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.aEditPremise, 0)
        // nextStartedActivity is the intent the pickup screen passed to startActivity, so the edit
        // screen is built with the same extras.
        val edit = Robolectric.buildActivity(PremiseEditActivity::class.java, shadowOf(pickup).nextStartedActivity).setup().get()
        // Waits for the stored name first, so that loading it cannot overwrite the text typed
        // below.
        waitFor("overview") { field(edit, R.id.vPremiseName).text.toString() == "Golden Fry Centre" }

        type(edit, R.id.vPremiseName, "Golden Fry North")
        val location = openSubsection(edit, R.id.vPremiseAddress)
        type(location, R.id.vPremiseAddressMobile, "+420777888999")
        confirm(location)
        // The confirm item is checked only after the form state reports valid.
        waitFor("valid form") { edit.lastState?.isFormValid == true }
        assertTrue(edit.toolbar.menu.findItem(R.id.aConfirm).isEnabled)
        shadowOf(edit).clickMenuItem(R.id.aConfirm)
        waitFor("saved") { edit.isFinishing }

        // Saving marks premise 101 as edited locally; the upload to the server comes later, with a
        // delivery.
        assertTrue(realm { it.where(Premise::class.java).equalTo(Premise.FIELD_SERVER_ID, 101L).findFirst()!!.editedLocally })
        waitFor("edited premise on the server") {
            // kept lists what the server received as deliveries; each entry may or may not carry
            // an updatePremise map.
            server.kept("deliveries").any { (it["updatePremise"] as Map<*, *>?)?.get("name") == "Golden Fry North" }
        }
        // Finds the same delivery again to read its other fields.
        val update = server.kept("deliveries").mapNotNull { it["updatePremise"] as Map<*, *>? }.first { it["name"] == "Golden Fry North" }
        assertEquals("+420777888999", update["mobile"])
        // the premise's own signer only
        assertEquals(listOf("Eva"), (update["contactSignerList"] as List<*>).map { (it as Map<*, *>)["firstName"] })
    }

    @Test
    fun newPremiseCanBeSavedOnlyWithANameAndClosingWithoutSavingEndsTheSession() {
        // The stop list has the premises in use before a premise is created
        graph.instance<Premises>()
        // Runs whatever that lookup posted before the edit screen opens.
        shadowOf(Looper.getMainLooper()).idle()
        val controller = Robolectric.buildActivity(PremiseEditActivity::class.java,
                PremiseEditActivity.editPremiseForm(RuntimeEnvironment.getApplication(), -1L)).setup()
        val edit = controller.get()
        // A key of -1 asks for a new premise, which the screen reports in its state.
        waitFor("new premise") { edit.lastState?.isNewPremise == true }
        // The supplier shows up in the snapshot separately, so the test waits for it on its own.
        waitFor("courier's supplier") { edit.lastState?.premiseSnapshot?.supplier != null }
        // A new premise has no name yet, so it cannot be confirmed.
        assertFalse(edit.toolbar.menu.findItem(R.id.aConfirm).isEnabled)

        shadowOf(edit).clickMenuItem(android.R.id.home)
        // The controller then runs pause, stop and destroy, so the screen's teardown runs under
        // Robolectric.
        controller.pause().stop().destroy()
        waitFor("session ended") { !editSession.stateChanges().blockingFirst().editing }

        val again = openPremiseEdit(premiseKey(102))
        // The stored premise's name is shown, not an empty new premise left over from the closed
        // session.
        assertEquals("Pizza Nova", again.lastState?.premiseSnapshot?.name)
    }
}
