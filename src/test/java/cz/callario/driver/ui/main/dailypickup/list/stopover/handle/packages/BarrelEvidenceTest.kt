/*
 * Robolectric tests of the barrel QR evidence screen opened over a stop, for full barrels (type 1)
 * and empty barrels (type 2). Each test seeds a delivery through StopFixture.openStop and runs
 * scans and dialog clicks inside the editor. It then reads the saved delivery back from the
 * returned session. Scans are held in a BarcodesView that always ends with one empty input row.
 * Confirming the evidence writes the scan lists and the recomputed premise count, and finishes the
 * editor.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import cz.callario.driver.R
import cz.callario.driver.core.MultiopenConfirmationDialog
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.StopFixture.dialog
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.StopFixture.idle
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.StopFixture.cover
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.StopFixture.scan
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editbarels.EditBarelsActivity
import cz.callario.driver.ui.views.BarcodesView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.keystore.AndroidKeyStoreProvider

/** Barrel QR evidence on EditBarelsActivity, with the scan rules. */
@RunWith(RobolectricTestRunner::class)
@Config(application = cz.callario.driver.ApplicationImpl::class)
class BarrelEvidenceTest {

    /**
     * Runs once, before any test in the class, so every test's application finds the keystore
     * provider in place.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun keyStore() = AndroidKeyStoreProvider.install()
    }

    /** The stop screen opened after [StopFixture.openStop], covered by the barrel evidence while it is open. */
    private val stop by lazy { StopFixture.stopScreen() }

    /**
     * The editor is created for the given scan type and shown over the lazily opened stop screen
     * while work runs on it; the editor is returned, so a test can check afterwards whether it is
     * finishing.
     */
    private fun open(type: Int, work: EditBarelsActivity.() -> Unit) =
        stop.cover(EditBarelsActivity.create(RuntimeEnvironment.getApplication(), type), work)

    /**
     * One entry per row of the view, in row order; null is a row with no code yet, such as the
     * trailing empty input.
     */
    private fun FragmentActivity.codes() =
        findViewById<BarcodesView>(R.id.vBarcodes).getAllBarelScans().map { it?.qrCode }

    @Test
    fun fullBarrelsAreCheckedAgainstThePremiseAndSavedIntoTheDelivery() {
        val deliverySession = StopFixture.openStop()
        val activity = open(1) {
            // A camera scan is saved with isManualEdit false and a typed one with true, as checked
            // after the editor closes.
            scan("QR-1", camera = true)
            scan("QR-9")
            // not one of the premise's codes: the driver confirms it and gives the reason
            dialog("qr_not_exists_dialog_tag")!!.dialog!!.findViewById<Button>(R.id.vButtonQRConfirm).performClick()
            val reason = dialog("reason_dialog_tag")!!
            reason.dialog!!.findViewById<EditText>(R.id.vInput).setText("new barrel")
            (reason.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Lets the reason dialog's save finish before the next scan, so QR-9 is already in the
            // evidence when QR-1 is repeated.
            idle()
            // a code already in the evidence is refused and the scanner stays open
            val again = scan("QR-1")
            assertNotNull(dialog("code_already_scanned"))
            // The refusal only adds a dialog; the scanner fragment stays added until the test
            // dismisses it.
            assertEquals(true, again.isAdded)
            assertEquals(listOf("QR-1", "QR-9", null), codes())
            again.dismiss()
            // the empty input is removed after confirming
            findViewById<BarcodesView>(R.id.vBarcodes).getBarcodeViewAt(2)!!
                .findViewById<View>(R.id.vBarcodeRemoveButton).performClick()
            idle()
            // Removing a row asks for confirmation first, and exactly one such dialog may be open.
            val remove = supportFragmentManager.fragments.filterIsInstance<MultiopenConfirmationDialog>().single()
            (remove.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(listOf("QR-1", "QR-9"), codes())

            findViewById<View>(R.id.vConfirmBarels).performClick()
            idle()
        }
        // The first emission is the delivery as the editor left it.
        val delivery = deliverySession.observe().blockingFirst().delivery!!
        // Saved in scan order: QR-1 is one of the premise's codes, while QR-9 was confirmed as
        // unknown.
        assertEquals(listOf("QR-1" to "OK", "QR-9" to "FAIL"), delivery.qrScanFull.map { it.qrCode to it.status })
        assertEquals(listOf(false, true), delivery.qrScanFull.map { it.isManualEdit })
        assertEquals("new barrel", delivery.qrScanFull[1].description)
        // 2 booked, 2 full barrels taken away
        assertEquals(0, delivery.packagesInPremise.single().actualCount)
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun aSoldFullBarrelIsRefusedWhileEmptyBarrelsAreNotCheckedAgainstThePremise() {
        val deliverySession = StopFixture.openStop()
        // A full barrel already recorded as SOLD at this premise, so the full-barrel editor must
        // refuse to scan it again.
        deliverySession.update {
            qrScanFull.add(cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan().apply { key = "s1"; qrCode = "QR-2"; type = 1; status = "SOLD" })
        }
        open(1) {
            scan("QR-2")
            assertNotNull(dialog("qr_is_in_sold_dialog_tag"))
            // The refused code is not added, so only the empty input row remains.
            assertEquals(listOf<String?>(null), codes())
        }
        open(2) {
            scan("QR-7")
            // Empty barrels skip the premise check, so no unknown-code dialog is shown.
            assertEquals(null, dialog("qr_not_exists_dialog_tag"))
            findViewById<View>(R.id.vConfirmBarels).performClick()
            idle()
        }
        val delivery = deliverySession.observe().blockingFirst().delivery!!
        assertEquals(listOf("QR-7" to "OK"), delivery.qrScanEmpty.map { it.qrCode to it.status })
        // The sold full scan is left as it was, and QR-7 goes only into the empty list.
        assertEquals(listOf("QR-2"), delivery.qrScanFull.map { it.qrCode })
        // 2 booked - 1 full (sold) + 1 empty
        assertEquals(2, delivery.packagesInPremise.single().actualCount)
    }
}
