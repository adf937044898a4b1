/*
 * Action pairing a Bluetooth device with its printer type, which may be null.
 */
package cz.callario.driver.model.printing.datamodel

import android.bluetooth.BluetoothDevice
import org.telnebex.state.model.Action

data class AddPrinterToList(
    val device: BluetoothDevice,
    val deviceType: PrinterType?
) : Action
