/*
 * Keeps one Bluetooth connection and a CPCL Zebra printer handle, both set by setPrinter, which
 * opens the connection first. print writes raw bytes straight to the connection. A failed write
 * closes both and rethrows. closePrinter clears both fields, so another setPrinter is needed
 * before printing again.
 */
package cz.callario.driver.model.printing

import com.zebra.sdk.comm.BluetoothConnection
import com.zebra.sdk.printer.PrinterLanguage
import com.zebra.sdk.printer.ZebraPrinter
import com.zebra.sdk.printer.ZebraPrinterFactory

import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.printing.datamodel.PrinterType

import timber.log.Timber

class BluetoothPrinter : Injected() {

    private var printerConnection: BluetoothConnection? = null
    private var printer: ZebraPrinter? = null

    var printerName: String? = null

    var type = PrinterType.ZEBRA

    fun setPrinter(printer: BluetoothConnection, deviceType: PrinterType, printerName: String) {
        Timber.v("Added printer ${printer.friendlyName}")
        printerConnection = printer
        type = deviceType
        this.printerName = printerName
        printerConnection?.open()
        this.printer = ZebraPrinterFactory.getInstance(
            PrinterLanguage.CPCL,
            printerConnection
        )
    }

    fun printerConnected(): Boolean {
        try {
            return printer != null && printer?.connection != null
                    && printer!!.connection.isConnected
        } catch (exception: Exception) {
            // An exception while querying the connection counts as disconnected and resets the
            // printer state.
            exception.printStackTrace()
            closePrinter()
        }
        return false
    }

    fun print(data: ByteArray) = printBytes(data)

    private fun printBytes(data: ByteArray) {
        try {
            // With no connection set, nothing is written and no error is raised.
            printerConnection?.write(data)
        } catch (e: Exception) {
            Timber.w("printer connection failed - probably timeout, setting printer to null")
            closePrinter()
            throw e
        }
    }

    fun closePrinter() {
        // The handle is cleared before close, so state resets even if close throws. Close errors
        // are only logged.
        printer = null
        try {
            printerConnection?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        printerConnection = null
    }
}
