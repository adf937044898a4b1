/*
 * Sealed set of inputs for building a document, with one variant each for buyout, sellout and
 * package. Every variant carries the stopover, the session configuration and an optional session
 * delivery.
 */
package cz.callario.driver.model.features.fiskalpro.model

import cz.callario.driver.datamodel.persisted.EetReceipt
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover

sealed class DocumentsData
{
	data class Buyout(
			val printInvoice: Boolean,
			val stopover: Stopover,
			val sessionConfiguration: SessionConfiguration,
			val tempReceiptNumber: Long?,
			val sessionDelivery: Delivery?) : DocumentsData()

	// Only the sellout variant adds a header flag, an optional EET receipt and the number of days
	// until the invoice is due.
	data class Sellout(
			val printInvoice: Boolean,
			val stopover: Stopover,
			val sessionConfiguration: SessionConfiguration,
			val withHeader: Boolean,
			val eetReceipt: EetReceipt?,
			val tempReceiptNumber: Long?,
			val sessionDelivery: Delivery?,
			val invoiceDueDateDays: Long) : DocumentsData()

	// The package variant has no print-invoice flag and no temporary receipt number.
	data class Package(val stopover: Stopover, val sessionConfiguration: SessionConfiguration,
			val sessionDelivery: Delivery?) : DocumentsData()
}
