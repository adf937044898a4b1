/*
 * Shows or hides the Bluetooth printer dialog as a boolean stream emits. True creates the dialog
 * and shows it under the given tag, with the fragment as target. False looks up that tag and
 * dismisses whatever DialogFragment it finds, or does nothing if there is none.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cz.callario.driver.ui.bluetoothprinter.BluetoothPrinterDialog

import io.reactivex.functions.Consumer

class PrintBluetoothPrinterConsumer(
        private val fragmentManager: FragmentManager,
        private val tag: String,
        private val fragment: PrintFragment) : Consumer<Boolean> {

    override fun accept(show: Boolean) {
        // Flushing queued transactions first lets findFragmentByTag see a dialog whose show is
        // still pending.
        fragmentManager.executePendingTransactions()

        if (show) {
            val dialog = BluetoothPrinterDialog.create()
            // The request code routes the printer dialog's result back to the fragment.
            dialog.setTargetFragment(fragment, BluetoothPrinterDialog.REQUEST_BLUETOOTH_CONNECTING)
            dialog.show(fragmentManager, tag)
        } else {
            val dialog = fragmentManager.findFragmentByTag(tag) as? DialogFragment
            dialog?.dismiss()
        }
    }
}
