/*
 * Immutable snapshot of the pickup summary screen: the daily pickup, its suppliers and their
 * deliveries, printer connection state, the document waiting to be printed and the premises
 * currency.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Supplier
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.model.printing.datamodel.PrintDocument
import cz.callario.driver.model.printing.datamodel.PrinterState

/**
 * Every property has a default, so a no-argument instance is an empty starting state;
 * suppliersDeliveries is an Array, so the generated equals compares it by reference, not by
 * content.
 */
data class PickupSummaryUiModel(
    val dailyPickup: DailyPickup? = null,
    val suppliers: List<Supplier>? = null,
    val suppliersAreLoaded: Boolean = false,
    val suppliersDeliveries: Array<Delivery>? = null,
    val printerState: PrinterState = PrinterState.UNKNOWN,
    val showBluetoothConnectingDialog: Boolean = false,
    val connectedDirectly: Boolean = false,
    val currentPrintedDocument: PrintDocument? = null,
    val premisesCurrency: String? = null
)
