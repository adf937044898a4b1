/*
 * Holds the state of the print flow for a delivery stopover in one immutable value: network, sync
 * and printer status, the delivery, stopover and premise, document numbers, dialog and trigger
 * flags, and the documents generated, queued and being printed. A new state is a copy of the old
 * one with some fields changed. A nested action type lets callers move the print session forward.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.net.model.NetworkState
import cz.callario.driver.model.printing.datamodel.PrintDocument
import cz.callario.driver.model.printing.datamodel.PrinterStateStore
import cz.callario.driver.model.sync.SyncService
import org.telnebex.state.model.Action

/**
 * Every property has a default, so PrintUiModel() is a valid empty start. Nullable fields start as
 * null and flags start as false. selectedPaymentMethodId starts at -1, not null. As a data class,
 * copy(...) changes only the named fields, and equals compares all properties, including the
 * document lists.
 */
data class PrintUiModel(

    // Main

    val networkState: NetworkState? = null,
    val syncState: SyncService.State? = null,
    val printerState: PrinterStateStore? = null,

    val sessionConfiguration: SessionConfiguration? = null,

    val delivery: Delivery? = null,
    val stopover: Stopover? = null,
    val premise: Premise? = null,

    val currentDeviceLanguage: String? = null,

    val incomeCashNumber: Long? = null,
    val incomeInvoiceNumber: Long? = null,

    // Session configuration sync state

    val premiseWasSynced: Boolean = false,
    val userConfigurationWasSynced: Boolean = false,
    val customerWasSynced: Boolean = false,

    // Main Trigger

    val syncTriggered: Boolean = false,

    // Secondary Triggers

    val syncUserConfigurationTriggered: Boolean = false,
    val syncCustomerTriggered: Boolean = false,

    val afterUpdateSubmitDelivery: Boolean = false,

    // Invoices / Receipts / Declares

    val premiseInvoiceSelected: Boolean = false,
    val driverInvoiceSelected: Boolean = false,

    val premiseMethodPaymentChanged: Boolean = false,
    val driverMethodPaymentChanged: Boolean = false,

    val showConfirmMethodChangeDialog: Boolean = false,
    val selectedPaymentMethodId: Int = -1,

    val driverReceiptNumber: Long? = null,
    val premiseReceiptNumber: Long? = null,
    val debtReceiptNumber: Long? = null,

    val showBluetoothConnectingDialog: Boolean = false,
    val showDeliveryIsHandledDialog: Boolean = false,

    val showConfirmSubmitDeliveryDialog: Boolean = false,

    // indicates that there are no more printable docs to print

    val handleComplete: Boolean = false,

    val generatedDocument: PrintDocument? = null,
    val printableDocuments: List<PrintDocument>? = null,
    val currentPrintedDocument: PrintDocument? = null,

    val connectedDirectly: Boolean = false,
    val showHiddenPrintedDocumentView: Boolean = false,
    val initDriversNote: String? = null

) {

    /**
     * Actions that move the print flow's session on.
     */
    object UpdateSession {
        /**
         * As an object, NextPage has a single shared instance and carries no data, so every
         * dispatch of it is equal to every other. Callers refer to it as
         * PrintUiModel.UpdateSession.NextPage.
         */
        object NextPage : Action
    }
}
