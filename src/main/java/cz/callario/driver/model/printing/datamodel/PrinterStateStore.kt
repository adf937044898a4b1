/*
 * Printer discovery state: the current stage, the printers found with their type, and the chosen
 * device.
 */
package cz.callario.driver.model.printing.datamodel

import android.bluetooth.BluetoothDevice

data class PrinterStateStore(
    val printerState: PrinterState = PrinterState.UNKNOWN,
    val foundedPrinters: MutableList<Pair<BluetoothDevice, PrinterType?>> = mutableListOf(),
    val deviceAddress: String? = null,
    val deviceType: PrinterType? = null
)
