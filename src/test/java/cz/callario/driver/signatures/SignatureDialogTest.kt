/*
 * Checks SignatureDialog's confirm flow inside a bare FragmentActivity, with a Caller fragment set
 * as the dialog's target that records every OK result. First the new-contact entry is chosen and
 * confirmed with no name typed; the test expects no result and an error on the name field. Then
 * the existing signer is chosen; the test expects one result holding the signer's name, a false
 * new-contact flag and non-empty signature bytes. The main looper is idled after each action so
 * the dialog's queued work has run before the checks.
 */
package cz.callario.driver.signatures

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cz.callario.driver.KodeinTestApplication
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.PremiseContactSigner
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.signatures.system.view.SignatureDialog
import cz.callario.driver.ui.base.common.BaseDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The customer signs in the signature dialog, as an existing contact signer or as a new one that needs a name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KodeinTestApplication::class)
class SignatureDialogTest {

    /**
     * Only RESULT_OK extras are kept, so a refused confirm leaves results empty.
     */
    class Caller : Fragment(), BaseDialogFragment.DialogResultListener {
        val results = mutableListOf<Bundle?>()
        override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
            if (result == Activity.RESULT_OK) results += extras
        }
    }

    @Test
    fun existingSignerIsReturnedAndANewOneWithoutANameIsRefused() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val caller = Caller()
        activity.supportFragmentManager.beginTransaction().add(caller, "caller").commitNow()
        val signer = PremiseContactSigner().apply { firstName = "Jan"; lastName = "Novak" }

        val dialog = SignatureDialog.create(SignatureType.CUSTOMER, contacts = listOf(signer))
        // The request code is only passed through; Caller ignores it.
        dialog.setTargetFragment(caller, 1004)
        dialog.show(activity.supportFragmentManager, "signature")
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog's own views sit in its window's decor view, not in the activity's view tree.
        val window = dialog.dialog!!.window!!.decorView

        // The last entry is the new contact: without a typed name the signature is refused.
        window.findViewById<Spinner>(R.id.vNamesSpinner).setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        // With one contact in the list, index 1 is the final new-contact entry.
        window.findViewById<android.view.View>(R.id.vButtonConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(caller.results.isEmpty())
        // The error text is empty rather than null, which means the field is marked as in error
        // without a message.
        assertEquals("", window.findViewById<TextView>(R.id.vSignatureName).error?.toString())

        window.findViewById<Spinner>(R.id.vNamesSpinner).setSelection(0)
        shadowOf(Looper.getMainLooper()).idle()
        window.findViewById<android.view.View>(R.id.vButtonConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // single fails if the refused confirm had let a result through.
        val result = caller.results.single()!!
        assertEquals("Jan Novak", result.getString(SignatureDialog.KEY_SIGNATORY_NAME))
        assertEquals(false, result.getBoolean(SignatureDialog.KEY_IS_NEW_CONTACT))
        // The pad is confirmed with nothing drawn, yet the bitmap bytes are expected to be
        // non-empty.
        assertTrue(result.getByteArray(SignatureDialog.KEY_BITMAP)!!.isNotEmpty())
    }
}
