package cz.callario.driver.ui.premiseedit

import android.os.Looper
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.model.data.db.Premises
import cz.callario.driver.datamodel.persisted.remote.Premise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** J48: the edit session behind the premise edit screen, and the upload of what it saved. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = PremiseEditTestBase.RecordingApp::class)
class PremiseEditActivityTest : PremiseEditTestBase() {

    @Test
    fun savedPremiseGoesToTheServerWithTheNextDelivery() {
        val key = premiseKey(101)
        val edit = openPremiseEdit(key)

        type(edit, R.id.vPremiseName, "Golden Fry North")
        waitFor("valid form") { edit.lastState?.isFormValid == true }
        assertTrue(edit.toolbar.menu.findItem(R.id.aConfirm).isEnabled)
        shadowOf(edit).clickMenuItem(R.id.aConfirm)
        waitFor("saved") { edit.isFinishing }

        assertTrue(realm { it.where(Premise::class.java).equalTo(Premise.FIELD_KEY, key).findFirst()!!.editedLocally })
        waitFor("delivery upload") { posted.any { it.contains("delivery-submit") && it.contains("Golden Fry North") } }
    }

    @Test
    fun newPremiseCanBeSavedOnlyWithANameAndClosingWithoutSavingEndsTheSession() {
        // The stop list has the premises in use before a premise is created
        graph.instance<Premises>()
        shadowOf(Looper.getMainLooper()).idle()
        val controller = org.robolectric.Robolectric.buildActivity(PremiseEditActivity::class.java,
                PremiseEditActivity.editPremiseForm(org.robolectric.RuntimeEnvironment.getApplication(), -1L)).setup()
        val edit = controller.get()
        waitFor("new premise") { edit.lastState?.isNewPremise == true }
        waitFor("courier's supplier") { edit.lastState?.premiseSnapshot?.supplier != null }
        assertFalse(edit.toolbar.menu.findItem(R.id.aConfirm).isEnabled)

        shadowOf(edit).clickMenuItem(android.R.id.home)
        controller.pause().stop().destroy()
        waitFor("session ended") { !editSession.stateChanges().blockingFirst().editing }

        val again = openPremiseEdit(premiseKey(102))
        assertEquals("Pizza Nova", again.lastState?.premiseSnapshot?.name)
    }
}
