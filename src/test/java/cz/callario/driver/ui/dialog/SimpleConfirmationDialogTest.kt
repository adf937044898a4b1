/*
 * Shows a SimpleConfirmationDialog aimed at a caller fragment and taps its positive button. It
 * checks that the caller receives exactly one result, carrying the request code, the result and
 * the extras passed in at creation.
 */
package cz.callario.driver.ui.dialog

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cz.callario.driver.KodeinTestApplication
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = KodeinTestApplication::class)
class SimpleConfirmationDialogTest {

    /**
     * Records each result as request code, result and the int extra under the key the dialog was
     * given, or null when no extras arrive.
     */
    class Caller : Fragment(), BaseDialogFragment.DialogResultListener {
        val results = mutableListOf<Triple<Int, Int, Int?>>()

        override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
            results += Triple(requestCode, result, extras?.getInt("selected_payment_method_id_key"))
        }
    }

    @Test
    fun theAnswerGoesBackToTheCallerOnceWithItsExtras() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val caller = Caller()
        // commitNow adds the caller immediately, so it can serve as the dialog's target.
        activity.supportFragmentManager.beginTransaction().add(caller, "caller").commitNow()

        val dialog = SimpleConfirmationDialog.create(activity, R.string.dialog_message_error, R.string.dialog_action_ok,
                extras = Bundle().apply { putInt("selected_payment_method_id_key", 7) })
        // The request code 1000 must come back unchanged in the result.
        dialog.setTargetFragment(caller, 1000)
        dialog.show(activity.supportFragmentManager, "confirm")
        activity.supportFragmentManager.executePendingTransactions()

        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // One entry only: request code 1000, result 1 from the positive button, extra 7.
        assertEquals(listOf(Triple(1000, 1, 7)), caller.results)
    }
}
