/*
 * Declares how a PrintDocument is built from a stopover and the session configuration, with one
 * method per kind of document: buyout, claim, debt, package and sell. The claim variant alone
 * takes no printer type or session delivery.
 */
package cz.callario.driver.model.printing.receiptcreator

import cz.callario.driver.datamodel.persisted.EetReceipt
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.printing.datamodel.PrintDocument
import cz.callario.driver.model.printing.datamodel.PrinterType

interface PrintReceiptCreator {

    /**
     * printerType comes after parameters that have defaults, so a caller that leaves
     * tempReceiptNumber or sessionDelivery at their null defaults must pass printerType by name.
     */
    fun createBuyoutPrintDocument(printInvoice: Boolean,
                                  stopover: Stopover,
                                  sessionConfiguration: SessionConfiguration,
                                  tempReceiptNumber: Long? = null,
                                  sessionDelivery: Delivery? = null,
                                  printerType: PrinterType): PrintDocument

    fun createClaimPrintDocument(stopover: Stopover,
                                 sessionConfiguration: SessionConfiguration): PrintDocument

    fun createDebtPrintDocument(stopover: Stopover,
                                sessionConfiguration: SessionConfiguration,
                                sessionDelivery: Delivery? = null,
                                printerType: PrinterType): PrintDocument

    fun createPackagePrintDocument(stopover: Stopover,
                                   sessionConfiguration: SessionConfiguration,
                                   sessionDelivery: Delivery? = null,
                                   printerType: PrinterType): PrintDocument

    /**
     * eetReceipt is nullable but has no default, so every caller must pass it, even as null.
     * invoiceDueDateDays and printerType must also be given, by name when the defaulted parameters
     * before them are skipped.
     */
    fun createSellPrintDocument(printInvoice: Boolean,
                                stopover: Stopover,
                                sessionConfiguration: SessionConfiguration,
                                withHeader: Boolean,
                                eetReceipt: EetReceipt?,
                                tempReceiptNumber: Long? = null,
                                sessionDelivery: Delivery? = null,
                                printerType: PrinterType,
                                invoiceDueDateDays: Long): PrintDocument
}
