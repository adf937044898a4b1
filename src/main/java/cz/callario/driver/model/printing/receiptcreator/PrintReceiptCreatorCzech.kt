/*
 * Builds the printable Czech-variant documents for a stopover: buyout, sell, debt, package
 * handover, claim, and a daily summary. Each create method makes a PrintDocument with a title,
 * appends sections in a fixed order through helpers inherited from BasePrintReceiptCreator (party
 * info, deals table, totals, VAT table, signatures, app version), and returns it. The delivery
 * printed is the session delivery when one is passed, otherwise the one stored on the stopover.
 * Missing premise, route, currency or deal data stops the build with an IllegalStateException from
 * error(). Polish premises, detected by isPremisePL, change titles and add or drop rows.
 */
package cz.callario.driver.model.printing.receiptcreator

import android.content.Context
import android.graphics.Paint
import cz.callario.driver.R
import cz.callario.driver.app
import cz.callario.driver.datamodel.persisted.EetReceipt
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.localization.datamodel.PremiseCurrency
import cz.callario.driver.model.printing.datamodel.PrintDocument
import cz.callario.driver.model.printing.datamodel.PrinterType
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.util.SummaryMoneyUtils
import cz.callario.driver.util.toDate
import cz.callario.driver.util.truncate
import cz.callario.driver.util.formatStringForPrint
import cz.callario.driver.util.datamodel.sumDealsTotalPrice
import cz.callario.driver.util.datamodel.sumDealsTotalWeight
import java.math.BigDecimal.ZERO
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat

/**
 * Each document is built top to bottom, so the order of the append calls is the order on paper.
 * The context used below is the base class property filled from the constructor argument.
 */
class PrintReceiptCreatorCzech(context: Context) : BasePrintReceiptCreator(context) {

    /** Creates [PrintDocument] for printing [Delivery.buyout] of [Stopover] */
    override fun createBuyoutPrintDocument(
        printInvoice: Boolean,
        stopover: Stopover,
        sessionConfiguration: SessionConfiguration,
        tempReceiptNumber: Long?,
        sessionDelivery: Delivery?,
        printerType: PrinterType
    ): PrintDocument {
        val printDocument = PrintDocument(context.getString(R.string.label_document_buying_long), printerType)
        val premise = stopover.premise
        // A premise without a customer, or a customer whose paysVat is null, counts as a
        // non-payer. This selects the no-VAT titles and skips the VAT table.
        val paysVat = premise?.customer?.paysVat ?: false
        val delivery = sessionDelivery ?: stopover.delivery
        // Title choice examples: an invoice for a VAT-paying Polish premise gives
        // receipt_title_invoice_pl, and a cash document for a non-payer gives
        // receipt_title_cash_no_vat. The Polish title is only reachable for VAT-paying invoices.
        val title = if (printInvoice) {
            if (paysVat) {
                if (isPremisePL(premise)) R.string.receipt_title_invoice_pl else R.string.receipt_title_invoice
            } else {
                R.string.receipt_title_invoice_no_vat
            }
        } else {
            if (paysVat) R.string.receipt_title_cash else R.string.receipt_title_cash_no_vat
        }
        // Invoice and cash documents read separate number series on the delivery, falling back to
        // tempReceiptNumber. If both are null, toString() yields the text "null", which is then
        // printed.
        val receiptNumber = if(printInvoice) {
            delivery?.expenseInvoiceNumber ?: tempReceiptNumber
        } else {
            delivery?.expenseCashNumber ?: tempReceiptNumber
        }.toString()

        // Polish invoices put the title and the numbered line on two headline rows. Every other
        // combination prints title, number label and number on one row.
        if (printInvoice && isPremisePL(premise)) {
            printDocument.appendText(String.format("%s",
                context.getString(title)), PrintDocument.Font.HEADLINE)
            printDocument.appendText(String.format("%s %s",
                context.getString(R.string.receipt_number), receiptNumber), PrintDocument.Font.HEADLINE)
        } else {
            printDocument.appendText(String.format("%s %s %s",
                context.getString(title), context.getString(R.string.receipt_number), receiptNumber),
                PrintDocument.Font.HEADLINE)
        }

        // The simple tax receipt line appears only on non-Polish cash buyouts.
        if (!printInvoice && !isPremisePL(premise)) {
            printDocument.appendText(context.getString(R.string.receipt_simple_tax_receipt))
        }

        printDocument.appendLine()
        printDocument.appendText(context.getString(R.string.receipt_contractor), PrintDocument.Font.HEADLINE)
        putPremiseInfo(stopover.premise ?: error("Premise is null"), printDocument, true)
        putAreaAndDate(delivery, printDocument, premise)
        printDocument.appendLine()
        // The buyout table receives the customer's paysVat flag for its layout, whereas the sell
        // document always passes true.
        putDealsTable(delivery?.buyout, stopover.premise?.currency, paysVat, printDocument, premise)
        printDocument.appendLine()
        // The invoice path sums with the first sumDealsTotalPrice argument set to true, prints
        // paid as ZERO and does no currency rounding. The cash path sums with false and rounds.
        if (printInvoice) {
            val total = context.getString(R.string.receipt_total)
            val paid = context.getString(R.string.receipt_payment_paid)
            val deliveryBuyoutSumDealsTotalPrice = delivery?.buyout?.sumDealsTotalPrice(true, premise?.currency)
                ?: error("Delivery buyout is null")
            // Named arguments are needed here because the rounding-difference parameter is left at
            // its default.
            putTotals(total, paid, deliveryBuyoutSumDealsTotalPrice, ZERO, currency = stopover.premise?.currency
                ?: error("Currency is null"), doc = printDocument)
        } else {
            val deliveryBuyoutSumDealsTotalPrice = delivery?.buyout?.sumDealsTotalPrice(false, premise?.currency)
                ?: error("Sum deals is null")
            // PremiseCurrency.valueOf throws IllegalArgumentException for a currency code that is
            // not one of its entries. The printed difference is rounded minus exact: if round
            // turned 101.30 into 101, the row would show -0.30.
            val roundedTotal = PremiseCurrency.valueOf(stopover.premise?.currency?:error("Currency is null")).round(deliveryBuyoutSumDealsTotalPrice)
            putTotals(context.getString(R.string.receipt_total), context.getString(R.string.receipt_payment_cash),
                deliveryBuyoutSumDealsTotalPrice, roundedTotal,
                roundedTotal.subtract(deliveryBuyoutSumDealsTotalPrice), stopover.premise?.currency?:error("Currency is null"), doc = printDocument)
            // Non-VAT cash buyouts for Polish premises get an extra single-cell row with the
            // polish_pkwiu text under the totals.
            if (isPremisePL(premise) && !paysVat) {
                val pkwiu = context.getString(R.string.polish_pkwiu)
                printDocument.appendCanonicalTableRow(arrayOf(pkwiu))
            }
        }

        // VAT payers get a breakdown from SummaryMoneyUtils.dealsVatValues over the buyout deals
        // for this printer type, plus the taxable-supply time. Non-payers get only the time of
        // supply, and only when the no_vat_with_time resource flag is true.
        if (paysVat) {
            printDocument.appendLine()
            val deliveryBuyout = delivery?.buyout ?: error("Delivery is null")
            val deliveryTaxableSupplyTimestamp = delivery?.timestampOfTaxableSupply?.toDate()
            putVatTable(SummaryMoneyUtils.dealsVatValues(deliveryBuyout,printerType), printInvoice, deliveryTaxableSupplyTimestamp,
                printDocument, premise)
        } else if (context.resources.getBoolean(R.bool.no_vat_with_time)) {
            printDocument.appendEmptyLine()
            putTimeOfSupply(delivery?.timestampOfTaxableSupply?.toDate(), printInvoice, printDocument, premise)
        }

        printDocument.appendLine()
        printDocument.appendText(context.getString(R.string.receipt_consumer), PrintDocument.Font.HEADLINE)
        // The company block needs the route of the first daily pickup. A stopover with no daily
        // pickups, or a first pickup without a route, aborts the whole document.
        val callarioPremise = stopover.premise ?: error("No premise")
        val route = stopover.dailyPickups?.getOrNull(0)?.route ?: error("Daily pickup route is null")
        putCallaRioInfo(callarioPremise, route, sessionConfiguration, false, printDocument, true)
        printDocument.appendLine()
        // The total buyout weight is passed as plain text without an exponent. For example,
        // BigDecimal 1.5E+2 becomes "150".
        putSignature(true, delivery?.buyout?.sumDealsTotalWeight()?.toPlainString()?:error("Delivery buyouts sum weights is null"), printDocument)
        // Only cash buyouts add the centred agreement paragraph before the signature blocks.
        if (!printInvoice) {
            printDocument.appendEmptyLine()
            val confirmation = context.getString(R.string.receipt_buyout_receipt_creation_agreement)
            printDocument.appendMultilineText(confirmation, align = Paint.Align.CENTER)
        }
        // The supplier confirmation gets sessionDelivery itself, not the resolved delivery, so it
        // receives null when no session delivery was passed.
        putPackageSupplierConfirms(printDocument, context, sessionDelivery)
        putSignatures(
            printDocument, context, delivery, sessionConfiguration, SignatureType.CUSTOMER,
            true
        )
        printDocument.appendLine()
        // Every document built here ends with the app version line.
        putAppVersion(printDocument,context)
        return printDocument
    }

    /** Creates [PrintDocument] for printing [Delivery.sells] of [Stopover] */
    override fun createSellPrintDocument(
        printInvoice: Boolean,
        stopover: Stopover,
        sessionConfiguration: SessionConfiguration,
        withHeader: Boolean,
        eetReceipt: EetReceipt?,
        tempReceiptNumber: Long?,
        sessionDelivery: Delivery?,
        printerType: PrinterType,
        invoiceDueDateDays: Long
    ): PrintDocument {
        val premise = stopover.premise
        val delivery = sessionDelivery ?: stopover.delivery
        val printDocument = PrintDocument(context.getString(R.string.label_document_selling_long), printerType)
        // Sell documents use the income number series, with the same tempReceiptNumber fallback
        // and "null" text as the buyout.
        val receiptNumber = if(printInvoice) {
            delivery?.incomeInvoiceNumber ?: tempReceiptNumber
        } else {
            delivery?.incomeCashNumber ?: tempReceiptNumber
        }.toString()
        // Unlike the buyout, the sell title ignores VAT status and the Polish variant. It always
        // uses the VAT invoice or cash title.
        val title = String.format("%s %s %s",
            if (printInvoice) {
                context.getString(R.string.receipt_title_invoice)
            } else {
                context.getString(R.string.receipt_title_cash)
            },
            context.getString(R.string.receipt_number), receiptNumber)
        printDocument.appendText(title, PrintDocument.Font.HEADLINE)
        // The simple tax receipt line is printed on every non-Polish sell, invoice or cash.
        if (!isPremisePL(premise)) {
            printDocument.appendText(context.getString(R.string.receipt_simple_tax_receipt))
        }
        printDocument.appendLine()
        printDocument.appendText(context.getString(R.string.receipt_contractor), PrintDocument.Font.HEADLINE)

        // Sides are reversed compared with the buyout: the company is the contractor here, and the
        // premise appears later only when withHeader is true.
        val callarioPremise = stopover.premise?: error("No premise")
        val route = stopover.dailyPickups?.getOrNull(0)?.route?: error("Required value was null.")
        putCallaRioInfo(callarioPremise, route, sessionConfiguration, false, printDocument)
        printDocument.appendEmptyLine()
        // Joda DateTime treats a null instant as the current time, so a missing delivery timestamp
        // prints the present date.
        putDate(printDocument, DateTime(delivery?.timestamp), premise)
        if (printInvoice) {
            // The sell date is the moment of printing, not the delivery timestamp. The due date
            // adds invoiceDueDateDays whole 24-hour spans, so day D at 10:00 plus 14 gives day
            // D+14 at 10:00.
            val dtfmt = DateTimeFormat.forPattern("dd.MM.yyyy")
            val sellDate = DateTime()
            val dueDate = sellDate.plus(Duration.standardDays(invoiceDueDateDays))
            // Polish invoices omit the sell-date row but keep the due-date row.
            if (!isPremisePL(premise)) printDocument.appendCanonicalTableRow(
                arrayOf(
                    context.getString(R.string.invoice_sell_date),
                    sellDate.toString(dtfmt)
                )
            )
            printDocument.appendCanonicalTableRow(
                arrayOf(
                    context.getString(R.string.invoice_due_date),
                    dueDate.toString(dtfmt)
                )
            )
            if (isPremisePL(premise)) {
                // The account heading and the upper-cased payment label (default locale) share a
                // row in a 4:1 column ratio. The supplier bank account follows on its own line,
                // printed as "null" when missing.
                printDocument.appendCanonicalTableRow(
                    arrayOf(
                        context.getString(R.string.polish_account_number_in_receipt_title),
                        " " + context.getString(R.string.label_payment_invoice).uppercase(Locale.getDefault())
                    ), intArrayOf(4, 1)
                )
                printDocument.appendText(premise?.supplier?.bankAccount.toString())
            }
        }

        printDocument.appendLine()
        // Sell deals are always laid out with the VAT flag true, and no premise argument is
        // passed.
        putDealsTable(delivery?.sells, stopover.premise?.currency, true, printDocument)
        printDocument.appendLine()

        // Invoice totals pass ZERO for both the rounded amount and the difference. Cash totals
        // round as in the buyout.
        if (printInvoice) {
            val total = context.getString(R.string.receipt_total)
            val paid = context.getString(R.string.receipt_payment_paid)
            val deliverySellSumDealsTotalPrice = delivery?.sells?.sumDealsTotalPrice(true, premise?.currency)
                ?: error("Delivery sell sum deals is null")
            putTotals(total, paid,
                deliverySellSumDealsTotalPrice, ZERO, ZERO, stopover.premise?.currency?:error("Currency is null"), printDocument)
        } else {
            val deliverySellSumDealsTotalPrice = delivery?.sells?.sumDealsTotalPrice(false, premise?.currency)
                ?: error("Delivery sell sum deals is null")
            val rounded = PremiseCurrency.valueOf(stopover.premise?.currency?:error("Currency is null")).round(deliverySellSumDealsTotalPrice)
            putTotals(context.getString(R.string.receipt_total), context.getString(R.string.receipt_payment_cash),
                deliverySellSumDealsTotalPrice, rounded, rounded.subtract(
                    deliverySellSumDealsTotalPrice
                ), stopover.premise?.currency?:error("Currency is null"), printDocument)
        }
        printDocument.appendLine()
        // The VAT table is printed for every sell, whatever the customer's VAT status. After this
        // elvis, delivery is smart-cast to non-null, so later uses need no safe call.
        val deliverySells = delivery?.sells ?: error("Delivery is null")
        putVatTable(SummaryMoneyUtils.dealsVatValues(deliverySells,printerType), printInvoice, delivery.timestampOfTaxableSupply?.toDate(), printDocument, premise)
        if (withHeader) {
            printDocument.appendLine()
            printDocument.appendText(context.getString(R.string.receipt_consumer), PrintDocument.Font.HEADLINE)
            putPremiseInfo(stopover.premise ?: error("Premise is null "), printDocument)
        }
        printDocument.appendLine()

        // Only invoices print the take-over confirmation texts. They leave a blank gap of six
        // normal character heights before the note.
        if (printInvoice) {
            printDocument.appendText(context.getString(R.string.invoice_signature_take_confirmation), alignment = Paint.Align.CENTER)
            printDocument.appendMultilineText(context.getString(R.string.invoice_signature_goods_take_confirmation), align = Paint.Align.CENTER)
            printDocument.appendSpace(PrintDocument.Font.NORMAL.charHeight, 6)
            printDocument.appendMultilineText(context.getString(R.string.invoice_signature_note), align = Paint.Align.CENTER)
        }

        // Here the last putSignatures argument follows delivery.sellInvoiced; the buyout and
        // package documents pass true.
        putSignatures(
            printDocument, context, delivery, sessionConfiguration, SignatureType.CUSTOMER,
            delivery.sellInvoiced
        )
        printDocument.appendLine()

        putAppVersion(printDocument,context)
        return printDocument
    }

    /** Creates [PrintDocument] for printing debt of [Stopover] */
    override fun createDebtPrintDocument(
        stopover: Stopover,
        sessionConfiguration: SessionConfiguration,
        sessionDelivery: Delivery?,
        printerType: PrinterType
    ): PrintDocument {
        val premise = stopover.premise
        val delivery = sessionDelivery ?: stopover.delivery
        val printDocument = PrintDocument(context.getString(R.string.receipt_debt_payment), printerType)
        // The debt number comes from expenseCashDebtNumber and is printed through toString().
        printDocument.appendText("${context.getString(R.string.receipt_title_debt)} ${context.getString(R.string.receipt_number)} ${delivery?.expenseCashDebtNumber.toString() ?: error("Delivery null")}", PrintDocument.Font.HEADLINE)
        printDocument.appendText(context.getString(R.string.receipt_title_debt_subtitle))
        printDocument.appendLine()
        // The debt_swap_companies resource flag decides which party comes first. When it is true,
        // the premise appears at the top under paid-to/accepted and the company at the bottom as
        // payer. Otherwise the order is reversed.
        val debtSwapCompanies = context.resources.getBoolean(R.bool.debt_swap_companies)

        if (debtSwapCompanies) {
            printDocument.appendCanonicalTableRow(arrayOf(context.getString(R.string.receipt_paid_to), context.getString(R.string.receipt_accepted)), PrintDocument.Font.HEADLINE)
            putPremiseInfo(stopover.premise ?: error("Premise is null"), printDocument)
        } else {
            printDocument.appendText(context.getString(R.string.receipt_paid_by), PrintDocument.Font.HEADLINE)
            val callarioPremise = stopover.premise?: error("No premise")
            val route = stopover.dailyPickups?.getOrNull(0)?.route?: error("Daily pickup route is null")
            putCallaRioInfo(callarioPremise, route, sessionConfiguration, false, printDocument)
        }

        putAreaAndDate(delivery, printDocument, premise)
        printDocument.appendLine()

        // This header row pairs the name label with receipt_debt_total formatted with the premise
        // currency, then passed through formatStringForPrint(20).
        printDocument.appendCanonicalTableRow(arrayOf(
            context.getString(R.string.receipt_name),
            context.getString(R.string.receipt_debt_total, stopover.premise?.currency).formatStringForPrint(20))
        )
        printDocument.appendEmptyLine()
        // paidDebt is printed both as the amount and as the cash paid, with a ZERO difference, so
        // no rounding applies. A null paidDebt aborts the document.
        putTotals(context.getString(R.string.receipt_debt_payment), context.getString(R.string.receipt_payment_cash), delivery?.paidDebt ?: error("Delivery is null"), delivery.paidDebt ?: error("Delivery is null"), ZERO, stopover.premise?.currency?:error("Currency is null"), printDocument)
        printDocument.appendLine()

        if (debtSwapCompanies) {
            printDocument.appendText(context.getString(R.string.receipt_paid_by), PrintDocument.Font.HEADLINE)
            val callarioPremise = stopover.premise?: error("No premise")
            val route = stopover.dailyPickups?.getOrNull(0)?.route?: error("Daily pickup route is null")
            putCallaRioInfo(callarioPremise, route, sessionConfiguration, false, printDocument)
        } else {
            printDocument.appendCanonicalTableRow(arrayOf(context.getString(R.string.receipt_paid_to), context.getString(R.string.receipt_accepted)), PrintDocument.Font.HEADLINE)
            putPremiseInfo(stopover.premise ?: error("Premise is null"), printDocument)
        }

        printDocument.appendEmptyLine()
        printDocument.appendText(context.getString(R.string.receipt_issued), PrintDocument.Font.HEADLINE)
        // A fixed blank space of 150 goes under the issued heading before the separator.
        printDocument.appendSpace(150)
        printDocument.appendLine()
        // Even the debt document requires the buyout weight, so a delivery without a buyout aborts
        // here after the rest has been appended.
        putSignature(false, delivery?.buyout?.sumDealsTotalWeight()?.toPlainString()
            ?: error("Delivery buyout sum weights is null"), printDocument)
        printDocument.appendLine()

        putAppVersion(printDocument,context)
        return printDocument
    }

    /** Creates [PrintDocument] for printing claim */
    override fun createClaimPrintDocument(
        stopover: Stopover,
        sessionConfiguration: SessionConfiguration,
    ): PrintDocument {
        // The claim document is always typed for PrinterType.ZEBRA. It holds only the claim text,
        // a separator and the app version.
        val printDocument = PrintDocument(context.getString(R.string.receipt_claim), PrinterType.ZEBRA)
        printDocument.appendText(context.getString(R.string.receipt_claim))
        printDocument.appendLine()

        putAppVersion(printDocument,context)
        return printDocument
    }

    /** Creates [PrintDocument] for printing [Delivery.packagesInPremise] of [Stopover] */
    override fun createPackagePrintDocument(
        stopover: Stopover,
        sessionConfiguration: SessionConfiguration,
        sessionDelivery: Delivery?,
        printerType: PrinterType
    ): PrintDocument {
        val delivery = sessionDelivery ?: stopover.delivery
        val printDocument = PrintDocument(context.getString(R.string.receipt_packages), printerType)
        printDocument.appendText(context.getString(R.string.receipt_handover_protocol), PrintDocument.Font.HEADLINE)
        printDocument.appendText(context.getString(R.string.receipt_packages_movement))
        printDocument.appendEmptyLine()
        printDocument.appendText(context.getString(R.string.receipt_issued2), PrintDocument.Font.HEADLINE)

        val callarioPremise = stopover.premise?: error("No premise")
        val route = stopover.dailyPickups?.getOrNull(0)?.route?: error("Daily pickup route is null")
        putCallaRioInfo(callarioPremise, route, sessionConfiguration, false, printDocument)
        printDocument.appendEmptyLine()
        // Passing null as the premise means the date is not formatted for a Polish premise.
        putDate(printDocument, DateTime(delivery?.timestamp), null)
        printDocument.appendLine()
        // Packages are listed from packagesInPremise; a null delivery aborts before the table is
        // appended.
        putPackagesTable(delivery?.packagesInPremise ?: error("Delivery is null"), printDocument)
        printDocument.appendLine()
        printDocument.appendEmptyLine()
        printDocument.appendText(context.getString(R.string.receipt_confirmed), PrintDocument.Font.HEADLINE)
        putPremiseInfo(stopover.premise ?: error("Premise is null"), printDocument)
        printDocument.appendLine()
        printDocument.appendEmptyLine()
        printDocument.appendText(context.getString(R.string.receipt_signature_and_stamp), PrintDocument.Font.HEADLINE)
        // A blank gap of five normal character heights is left for signature and stamp, followed
        // by the two help lines.
        printDocument.appendSpace(PrintDocument.Font.NORMAL.charHeight, 5)
        printDocument.appendText(context.getString(R.string.receipt_help_line1))
        printDocument.appendText(context.getString(R.string.receipt_help_line2))
        printDocument.appendEmptyLine()
        // As in the debt document, the buyout weight is required here, and putSignatures then
        // closes the document with the customer signature type.
        putSignature(false, delivery?.buyout?.sumDealsTotalWeight()?.toPlainString()
            ?: error("Delivery buyout sum deals weight is null"), printDocument)
        putPackageSupplierConfirms(printDocument, context, sessionDelivery)
        putSignatures(
            printDocument, context, delivery, sessionConfiguration, SignatureType.CUSTOMER,
            true
        )
        printDocument.appendLine()
        putAppVersion(printDocument,context)
        return printDocument
    }

    /** Creates [PrintDocument] for printing summary of [DailyPickup] */
    fun createSummaryDocument(deliveries: Array<Delivery>, dailyPickup: DailyPickup, supplier: String, printerType: PrinterType): PrintDocument {
        // The summary reads strings through the global app() object rather than the context
        // property, and uses it for date formatting.
        val app = app()
        val printDocument = PrintDocument(app.getString(R.string.label_summary), printerType)
        printDocument.appendText(app.getString(R.string.label_summary), PrintDocument.Font.BIG)
        // Dates use the device's short date format. The planned date comes from
        // dailyPickup.timestamp read as epoch milliseconds; the actual date comes from
        // getFirstServedDateString over the deliveries.
        val df = android.text.format.DateFormat.getDateFormat(app)
        val datePlanned = df.format(Date(dailyPickup.timestamp))
        val dateActual = getFirstServedDateString(app, df, deliveries)
        printDocument.appendCanonicalTableRow(arrayOf(app.getString(R.string.label_supplier), supplier), PrintDocument.Font.NORMAL)
        printDocument.appendCanonicalTableRow(arrayOf(app.getString(R.string.label_datetime_planned), datePlanned), PrintDocument.Font.NORMAL)
        printDocument.appendCanonicalTableRow(arrayOf(app.getString(R.string.label_datetime_actual), dateActual), PrintDocument.Font.NORMAL)
        // The route name is truncated to 25 characters and replaced by a fixed fallback label when
        // missing. The "summaryRouteRatio" key selects this row's column ratio.
        printDocument.appendTableRow(arrayOf(app.getString(R.string.table_header_route), dailyPickup.route?.name?.truncate(25) ?: "(neznámá trasa)"), "summaryRouteRatio", PrintDocument.Font.NORMAL)
        printDocument.appendLine()
        // Products, packages and money tables are each aggregated over all passed deliveries and
        // separated by lines.
        putProductsTable(printDocument, app, deliveries)
        printDocument.appendLine()
        putPackagesTable(printDocument, app, deliveries)
        printDocument.appendLine()
        // The currency is taken from the first stopover's premise only. first() throws
        // NoSuchElementException when stopovers is empty, and "<no currency>" is used when that
        // premise or its currency is null.
        val currency = dailyPickup.stopovers.first()?.premise?.currency?:"<no currency>"
        putMoneyTable(printDocument, app, deliveries, currency)
        printDocument.appendLine()

        putAppVersion(printDocument,app)
        return printDocument
    }

}
