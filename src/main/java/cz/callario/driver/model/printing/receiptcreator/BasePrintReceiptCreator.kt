/*
 * Builds the sections of printed receipts and session summaries by appending header rows, value
 * rows, text, spacing and signature images to a PrintDocument that the caller supplies. Concrete
 * creators subclass BasePrintReceiptCreator and call its protected put* helpers in the order the
 * sections should appear, since every helper only appends to the same document. Premise data
 * decides country-specific output: isPremisePL switches tax-id labels, the VAT column, the
 * time-of-supply line, date patterns and column widths. The summary helpers fold several Delivery
 * objects into one row per product, package or money category before printing.
 */
package cz.callario.driver.model.printing.receiptcreator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.text.format.DateFormat

import cz.callario.driver.BuildConfig
import cz.callario.driver.R
import cz.callario.driver.config.AppConfig
import cz.callario.driver.core.utils.BitmapUtils
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.datamodel.persisted.remote.dailypickup.DailyPickupRoute
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise
import cz.callario.driver.model.localization.datamodel.PremiseCurrency
import cz.callario.driver.model.printing.datamodel.PrintDocument
import cz.callario.driver.model.printing.datamodel.PrinterType
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.util.formatNumberForPrint
import cz.callario.driver.util.formatStringForPrint
import cz.callario.driver.util.isNegativeOrZero
import cz.callario.driver.util.isPositive
import cz.callario.driver.util.toDate
import cz.callario.driver.util.toFormattedString
import cz.callario.driver.util.truncate
import cz.callario.driver.util.utcMillis
import cz.callario.driver.util.datamodel.isPremiseCountry
import cz.callario.driver.util.datamodel.sumDealsTotalPrice
import cz.callario.driver.util.datamodel.toStringAddress
import cz.callario.driver.util.datamodel.totalPrice

import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

import kotlin.math.abs

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import timber.log.Timber

/**
 * Holds the Context used to resolve every label, format and resource flag; several helpers also
 * take their own Context parameter, which shadows this field inside those methods.
 */
abstract class BasePrintReceiptCreator(protected val context: Context) : PrintReceiptCreator {

    /**
     * Appends a deals table: one headline row, then one row per deal with a non-zero amount,
     * giving short name, amount with unit, VAT column, unit price and line total.
     */
    protected fun putDealsTable(
        deals: Collection<Deal>?,
        currency: String?,
        paysVat: Boolean,
        doc: PrintDocument,
        premise: Premise? = null
    ) {
        // The VAT header is shown when the customer pays VAT or the premise is Polish; otherwise
        // the column stays empty but present, so row layout keeps the same column count. A null
        // currency throws here before any header row is appended.
        doc.appendTableRow(
            arrayOf(
                context.getString(R.string.table_header_product),
                context.getString(R.string.table_header_amount),
                if (paysVat || isPremisePL(premise)) {
                    // For Polish premises that do not pay VAT, this header sits above the
                    // polish_zw label that each deal row prints instead of a rate.
                    context.getString(R.string.receipt_table_header_vat_perc)
                } else {
                    ""
                },
                String.format(
                    "%s/%s",
                    PremiseCurrency.valueOf(currency ?: throw IllegalStateException("Currency is null")).local,
                    context.getString(R.string.table_header_unit)
                ),
                PremiseCurrency.valueOf(currency).local
            ),
            "dealsHeadlineRatio",
            PrintDocument.Font.HEADLINE
        )

        // The dealsLoop label is never targeted; only the inner deal label is used, to skip single
        // deals.
        run dealsLoop@{
            // A null deal collection prints only the header row.
            deals?.forEach deal@{ deal ->
                //zero amounts are not printed
                if (deal.amount.compareTo(BigDecimal.ZERO) == 0) {
                    // compareTo is used rather than equals so that amounts like 0.00 and 0 are
                    // both treated as zero and skipped.
                    return@deal
                }

                // Each row uses the dealsValueRatio layout and NORMAL font, while the header used
                // dealsHeadlineRatio and HEADLINE.
                doc.appendTableRow(
                    arrayOf(
                        deal.product?.shortName ?: "",
                        String.format("%s %s", deal.amount.toPlainString(), deal.product?.unit),
                        if (paysVat) {
                            // The stored VAT is a fraction scaled by 100 for print, so a VAT of
                            // 0.21 becomes 21 before formatting; a paying deal without a product
                            // VAT aborts the whole print with an exception.
                            deal.product?.vat?.let {
                                (it * 100).formatNumberForPrint(4, 1)
                            } ?: throw IllegalStateException("No product vat for print")
                        } else {
                            // Non-paying Polish premises get the polish_zw label per row, others
                            // an empty cell, matching the header chosen above.
                            if (isPremisePL(premise)) {
                                context.getString(R.string.polish_zw)
                            } else {
                                ""
                            }
                        },
                        deal.price.formatNumberForPrint(6),
                        deal.totalPrice().formatNumberForPrint(9)
                    ),
                    "dealsValueRatio",
                    PrintDocument.Font.NORMAL
                )
            }
        }
    }

    /**
     * Appends a VAT recap: a fixed four-column header, the caller's precomputed rows as given, a
     * blank line, then the time-of-supply line; the rows must already be formatted strings
     * matching the vatValueRatio layout.
     */
    protected fun putVatTable(
        values: Array<Array<String>>,
        isInvoiced: Boolean,
        timeOfTaxableSupply: Date?,
        doc: PrintDocument,
        premise: Premise?
    ) {
        // The header has four cells, so each row in values is expected to supply four cells as
        // well.
        doc.appendTableRow(
            arrayOf(
                context.getString(R.string.receipt_table_header_vat_perc),
                context.getString(R.string.receipt_table_header_base),
                context.getString(R.string.receipt_table_header_vat),
                context.getString(R.string.receipt_table_header_total)
            ),
            "vatRatio",
            PrintDocument.Font.HEADLINE
        )

        // An empty values array prints just the header, the blank line and the supply line.
        values.forEach {
            doc.appendTableRow(it, "vatValueRatio", PrintDocument.Font.NORMAL)
        }

        // The blank line separates the recap rows from the supply line appended next.
        doc.appendEmptyLine()

        // The supply line is printed only after the rows, so the recap always ends with it where
        // the country rules allow one.
        putTimeOfSupply(timeOfTaxableSupply, isInvoiced, doc, premise)
    }

    /**
     * Chooses among three outcomes: a fixed invoice sentence, a dated supply row, or nothing at
     * all for Polish premises.
     */
    protected fun putTimeOfSupply(
        timeOfTaxableSupply: Date?,
        isInvoiced: Boolean,
        doc: PrintDocument,
        premise: Premise?
    ) {
        // The sentence variant needs the resource flag, an invoiced document and a non-Polish
        // premise together; if any fails, the code falls to the next branch.
        if (context.resources.getBoolean(R.bool.extra_supply_invoice_string) && isInvoiced && !isPremisePL(premise)) {
            doc.appendText(context.getString(R.string.receipt_date_vat_invoice))
        } else if (!isPremisePL(premise)) {
            // A missing supply time falls back to the current UTC time, and the date is formatted
            // with the device's locale date format.
            doc.appendTableRow(
                arrayOf(
                    context.getString(R.string.receipt_date_vat),
                    DateFormat.getDateFormat(context.applicationContext)
                        .format(timeOfTaxableSupply ?: utcMillis().toDate())
                ),
                "supplyTimeRatio", PrintDocument.Font.NORMAL
            )
        }
    }

    /**
     * Print table with packages and their amounts
     */

    protected fun putPackagesTable(
        packs: Collection<PackageInPremise>,
        doc: PrintDocument
    ) {
        // Both widths are half the document width measured in characters of each font; for a
        // hypothetical 384-unit width and 12-unit NORMAL character width, the value cell is padded
        // to 16 characters.
        val beforeDifferenceWidth = doc.docWidth / PrintDocument.Font.NORMAL.charWidth / 2 //half of doc width
        // The headline width uses HEADLINE characters, so the header cell is padded to half the
        // width in that font, matching the larger glyphs.
        val differenceWidth = doc.docWidth / PrintDocument.Font.HEADLINE.charWidth / 2 //half of doc width

        //headlines
        doc.appendCanonicalTableRow(
            arrayOf(
                context.getString(R.string.table_header_name),
                context.getString(R.string.table_header_package_amount).formatStringForPrint(differenceWidth)
            ),
            PrintDocument.Font.HEADLINE
        )

        //packages
        packs.forEach { pack ->
            val difference: Int = pack.difference ?: 0
            // Packages whose difference is zero or null are left out; a null difference counts as
            // zero.
            if (difference != 0) {
                // Positive differences get an explicit plus, so 3 prints as "+3" while -2 keeps
                // its own minus sign.
                val stringDifference: String = if (difference > 0) {
                    "+$difference"
                } else {
                    "$difference"
                }
                // Rows use the default font of appendCanonicalTableRow, while the header passed
                // HEADLINE.
                doc.appendCanonicalTableRow(
                    arrayOf(
                        pack.bookedPackage?.product?.name ?: "<no product>",
                        stringDifference.formatStringForPrint(beforeDifferenceWidth)
                    )
                )
            }
        }
    }

    /**
     * Reserves blank space instead of a company block, sized from one BIG line plus 5 and one
     * NORMAL line, so layouts that omit the company keep the same vertical offset.
     */
    protected fun putEmptyCompany(doc: PrintDocument) {
        doc.appendSpace(
            PrintDocument.Font.BIG.charHeight + 5,
            PrintDocument.Font.NORMAL.charHeight
        )
    }

    /**
     * Prints the customer block, tax identifiers, then the premise block, each block closed by a
     * blank line.
     */
    protected fun putPremiseInfo(premise: Premise, doc: PrintDocument, isBuyoutDocument: Boolean = false) {
        // Missing customer names and addresses print placeholder text rather than failing.
        doc.appendMultilineText(premise.customer?.name ?: "<no customer>", PrintDocument.Font.BIG)
        doc.appendMultilineText(premise.customer?.toStringAddress(true) ?: "<no address>")
        // Polish premises show a BDO number only when the identifier is non-empty; others always
        // show the customer's ICO; the DIC line is appended in both cases to the same text line.
        doc.appendText(
            (if (isPremisePL(premise)) {
                if (premise.identifier?.isNotEmpty() == true) {
                    context.getString(R.string.receipt_bdo, premise.identifier)
                } else {
                    ""
                }
            } else {
                context.getString(R.string.receipt_ico, premise.customer?.ico)
            }) + context.getString(R.string.receipt_dic, premise.customer?.dic)
        )
        // The blank line separates the customer block from the premise block that follows.
        doc.appendEmptyLine()
        doc.appendText(context.getString(R.string.receipt_premise))
        // The premise name may wrap over several lines, while its address is printed as one text
        // line.
        doc.appendMultilineText((premise.name) ?: "<no premise>", PrintDocument.Font.NORMAL)
        doc.appendText(premise.toStringAddress(true))
        doc.appendEmptyLine()
    }

    /**
     * Prints the supplier header: name, one-line address, tax identifiers joined with the user
     * shortcut, an optional vehicle plate for Polish premises and an optional bank account.
     */
    protected fun putCallaRioInfo(
        premise: Premise,
        dailyPickupRoute: DailyPickupRoute,
        sessionConfiguration: SessionConfiguration,
        withBankAccount: Boolean,
        doc: PrintDocument,
        isBuyoutDocument: Boolean = false
    ) {
        // Only the supplier name uses the BIG font; the rest of the block is normal text.
        doc.appendMultilineText(premise.supplier?.name ?: "<no supplier>", PrintDocument.Font.BIG)

        // Street, postcode and city are joined into one line as "street, postcode, city".
        doc.appendText(
            "${premise.supplier?.street}, ${String.format(
                "%s, %s",
                premise.supplier?.postcode,
                premise.supplier?.city
            )}"
        )

        // The blank line separates the supplier address from the identifier line.
        doc.appendEmptyLine()

        // Polish premises print the supplier's carrier company number under the BDO label, others
        // the ICO.
        val icOrBdo =
            if (isPremisePL(premise)) {
                context.getString(R.string.receipt_bdo, premise.supplier?.carrierCompanyNo)
            } else {
                context.getString(R.string.receipt_ico, premise.supplier?.ico)
            }

        // The username shortcut is appended after two spaces on the same line as the tax
        // identifiers.
        val text = icOrBdo + context.getString(R.string.receipt_dic, premise.supplier?.dic) +
                "  " + sessionConfiguration.usernameShortcut

        // The combined identifier text is appended as one line rather than wrapped.
        doc.appendText(
            text
        )

        // The vehicle plate line appears only for Polish premises and only when the configured
        // plate is non-empty after null becomes empty.
        if (isPremisePL(premise)) {
            sessionConfiguration.courierSpz.orEmpty().let { courierSpz ->
                if (courierSpz.isNotEmpty())
                    doc.appendText(context.getString(R.string.label_vehicle_plate, courierSpz))
            }
        }

        // The bank account line is added only when the caller asks for it.
        if (withBankAccount) {
            doc.appendText(context.getString(R.string.receipt_bank, premise.supplier?.bankAccount))
        }
    }


    /**
     * Appends the centered weight confirmation text; when withConfirmation is false, nothing is
     * appended.
     */
    protected fun putSignature(withConfirmation: Boolean, totalBuyWeight: String, doc: PrintDocument) {
        Timber.v("putSignature")
        // Returns before building any message, so no text or blank line is added without
        // confirmation.
        if (!withConfirmation) return
        val messageLine3: String
        val messageLine2: String

        // In the Viking variant the third line is empty and the second has no trailing comma;
        // otherwise the second line ends with ", " so it reads on into the third.
        if (AppConfig.isVikingApp) {
            messageLine2 = context.getString(R.string.receipt_message_line2, totalBuyWeight)
            messageLine3 = ""
        } else {
            messageLine2 = context.getString(R.string.receipt_message_line2, totalBuyWeight) + ", "
            messageLine3 = context.getString(R.string.receipt_message_line3)
        }

        // The first line is always printed on its own, centered.
        doc.appendText(context.getString(R.string.receipt_message_line1), alignment = Paint.Align.CENTER)
        // Zebra printers, or a third line longer than 15 characters, get lines two and three
        // separately; otherwise they are joined with a space on one line, which is always the case
        // for the empty Viking third line on other printers.
        if (doc.printerType == PrinterType.ZEBRA || messageLine3.length > 15) {
            doc.appendText(messageLine2, alignment = Paint.Align.CENTER)
            doc.appendText(messageLine3, alignment = Paint.Align.CENTER)
        } else {
            doc.appendText("$messageLine2 $messageLine3", alignment = Paint.Align.CENTER)
        }

        // The blank line closes the confirmation block.
        doc.appendEmptyLine()
    }

    /**
     * Appends a totals block: total row, then either a rounding row or a blank line, then the
     * amount-to-pay row, all in HEADLINE font with the currency's local symbol.
     */
    protected fun putTotals(
        totalStr: String,
        pay: String,
        total: BigDecimal,
        toPay: BigDecimal,
        rounding: BigDecimal = BigDecimal.ZERO,
        currency: String,
        doc: PrintDocument
    ) {
        // 16 is the number width for non-Zebra printers; Zebra printers read theirs from an
        // integer resource.
        var characterCount = 16

        with(context.resources) {
            if (doc.printerType == PrinterType.ZEBRA) {
                characterCount = getInteger(R.integer.totals_character_count)
            }
        }

        // Both rows are built before printing so the same currency symbol and width apply to each.
        val totalRow =
            arrayOf(totalStr, PremiseCurrency.valueOf(currency).local, total.formatNumberForPrint(characterCount))
        val payRow =
            arrayOf(pay, PremiseCurrency.valueOf(currency).local, toPay.formatNumberForPrint(characterCount))
        doc.appendTableRow(totalRow, "totalRatio", PrintDocument.Font.HEADLINE)

        // A zero rounding prints a blank line in its place, so the pay row sits at the same height
        // whether or not rounding exists.
        if (BigDecimal.ZERO.compareTo(rounding) == 0) {
            doc.appendEmptyLine()
        } else {
            // The rounding row reuses totalRatio so its columns line up with the total and pay
            // rows.
            val roundingRow =
                arrayOf(
                    context.getString(R.string.receipt_rounding),
                    PremiseCurrency.valueOf(currency).local,
                    rounding.formatNumberForPrint(characterCount)
                )
            doc.appendTableRow(
                roundingRow,
                "totalRatio",
                PrintDocument.Font.HEADLINE
            )
        }

        // The pay row is appended last, below the total and rounding or blank line.
        doc.appendTableRow(payRow, "totalRatio", PrintDocument.Font.HEADLINE)
    }


    /**
     * Adds a blank line, then the expedition date; a null delivery or timestamp gives Joda a null
     * instant, which DateTime treats as the current time.
     */
    protected fun putAreaAndDate(delivery: Delivery?, doc: PrintDocument, premise: Premise?) {
        doc.appendEmptyLine()
        // The delivery timestamp is passed straight to DateTime, which converts it to the instant
        // printed by putDate.
        putDate(doc, DateTime(delivery?.timestamp), premise)
    }

    /**
     * Polish premises print the date without seconds and use a 32/16 column split; others print
     * seconds and use the default layout.
     */
    protected fun putDate(doc: PrintDocument, date: DateTime, premise: Premise?) {
        val dateString: String =
            DateTimeFormat.forPattern(if (isPremisePL(premise)) "dd.MM.yy HH:mm" else "dd.MM.yy HH:mm:ss")
                .print(date)
        // The row pairs the expedition label with the formatted date string.
        val dateRow = arrayOf(context.getString(R.string.receipt_date_expedition), dateString)
        if (!isPremisePL(premise)) {
            doc.appendCanonicalTableRow(dateRow)
        } else {
            // Fixed widths 32 and 16 replace the default column sizes for the Polish layout.
            doc.appendCanonicalTableRow(
                dateRow,
                intArrayOf(32, 16)
            )
        }
    }

    /**
     * A null premise counts as not Polish, so every country switch above falls back to the
     * non-Polish output.
     */
    protected fun isPremisePL(premise: Premise?): Boolean = premise?.isPremiseCountry("PL") ?: false

    /**
     * Prints a summary of all products across the deliveries: buyouts are aggregated first, then
     * sells, keyed by product name.
     */
    protected fun putProductsTable(doc: PrintDocument, context: Context, deliveries: Array<Delivery>) {
        doc.appendText(context.getString(R.string.label_products), PrintDocument.Font.HEADLINE)
        doc.appendEmptyLine()
        doc.appendTableRow(
            arrayOf(
                context.getString(R.string.table_header_direction),
                context.getString(R.string.table_header_product),
                context.getString(R.string.table_header_unit).truncate(3),
                context.getString(R.string.table_header_amount)
            ), "summaryProductRatio", PrintDocument.Font.HEADLINE
        )

        //Create list of all products which handled in the session
        val allProducts = mutableListOf<Deal>()
        // For each delivery, missing products are first added with amount zero, then every buyout
        // amount is added to the matching entry; two deliveries each buying 3 of one product give
        // one row with 6.
        deliveries.forEach { delivery ->
            delivery.buyout.forEach buyouts@{ buyout ->
                //Check if already exists a product in the list
                if (allProducts.none { it.product?.name == buyout.product?.name }) {
                    // The new entry keeps the first product object seen for that name, so its
                    // direction, short name and unit are what the row prints.
                    allProducts.add(
                        Deal().apply {
                            amount = BigDecimal.ZERO
                            product = buyout.product
                        }
                    )
                }
            }

            //Sum all buyouts
            delivery.buyout.forEach { buyout ->
                val product = allProducts.firstOrNull { it.product?.name == buyout.product?.name }
                // Matching is by product name only, so a sell with the same name as a buyout is
                // added to the buyout's row rather than getting its own.
                product?.let { it.amount = it.amount.plus(buyout.amount) }
            }
        }


        // Sells are processed after all buyouts, so sell-only products appear below the buyout
        // products.
        deliveries.forEach { delivery ->
            delivery.sells.forEach sells@{ sell ->
                //Check if already exists a product in the list
                if (allProducts.none { it.product?.name == sell.product?.name }) {
                    allProducts.add(
                        Deal().apply {
                            amount = BigDecimal.ZERO
                            product = sell.product
                        }
                    )
                }
            }

            //Sum all sells
            delivery.sells.forEach { sell ->
                val product = allProducts.firstOrNull { it.product?.name == sell.product?.name }
                // Sell amounts are added in place to the entry found by name.
                product?.let { it.amount = it.amount.plus(sell.amount) }
            }
        }
        // Direction 1 prints the buyout label and 2 the sell label; any other direction, or a
        // missing short name or unit, aborts the print with an exception.
        allProducts.forEach {
            doc.appendTableRow(
                arrayOf(
                    when (it.product?.direction) {
                        1 -> context.getString(R.string.label_buyout)
                        2 -> context.getString(R.string.label_sell)
                        else -> throw IllegalStateException("Bad product direction")
                    },
                    it.product?.shortName ?: throw IllegalStateException("No product name"),
                    it.product?.unit ?: throw IllegalStateException("No product unit"),
                    it.amount.formatNumberForPrint(
                        8,
                        0
                    )
                ), "summaryProductRatio", PrintDocument.Font.NORMAL
            )
        }
    }

    /**
     * Prints a packages summary: package differences from all deliveries are summed per booked
     * product name, then printed one row each with an empty middle column.
     */
    protected fun putPackagesTable(doc: PrintDocument, context: Context, deliveries: Array<Delivery>) {
        doc.appendText(context.getString(R.string.label_packages), PrintDocument.Font.HEADLINE)
        doc.appendEmptyLine()
        doc.appendTableRow(
            arrayOf(
                context.getString(R.string.table_header_packages),
                "",
                context.getString(R.string.table_header_turnover)
            ), "packageRatio", PrintDocument.Font.HEADLINE
        )
        //Create list of all products which handled in the session
        val allProducts = mutableListOf<PackageInPremise>()
        // Entries start at difference zero, then each delivery's differences are added in, with a
        // null difference counted as zero; differences of +2 and -5 for one package give -3.
        deliveries.forEach { delivery ->
            delivery.packagesInPremise.forEach packages@{ packageInPremise ->
                //Check if already exists a product in the list
                if (allProducts.none { it.bookedPackage?.product?.name == packageInPremise.bookedPackage?.product?.name }) {
                    // The new entry keeps the first booked package seen for that product name.
                    allProducts.add(
                        PackageInPremise().apply {
                            difference = 0
                            bookedPackage = packageInPremise.bookedPackage
                        }
                    )
                }
            }

            //Sum all differences
            delivery.packagesInPremise.forEach { packageInPremise ->
                val product =
                    allProducts.firstOrNull { it.bookedPackage?.product?.name == packageInPremise.bookedPackage?.product?.name }

                // The sum is written back through safe calls, so an entry found by name
                // accumulates across all deliveries.
                product?.difference = product?.difference?.plus(packageInPremise.difference ?: 0)
            }
        }

        // A missing short name aborts the print with an exception.
        allProducts.forEach {
            doc.appendTableRow(
                arrayOf(
                    it.bookedPackage?.product?.shortName ?: throw IllegalStateException("No product name"),
                    "",
                    when {
                        // Positive totals are passed to the formatter with "-" as the third
                        // argument.
                        it.difference.isPositive() ->
                            it.difference?.formatNumberForPrint(
                                8,
                                0,
                                "-"
                            ).toString()

                        // Zero and negative totals are printed as their absolute value with "+" as
                        // the third argument.
                        it.difference.isNegativeOrZero() ->
                            (abs(it.difference ?: 0)).formatNumberForPrint(
                                8,
                                0,
                                "+"
                            ).toString()

                        else -> BigDecimal.ZERO.formatNumberForPrint(
                            8,
                            0,
                            "+"
                        )
                    }
                ), "package2Ratio", PrintDocument.Font.NORMAL
            )
        }
    }

    /**
     * Prints a money summary from all deliveries: cash sell, buyout, paid debts and cash balance,
     * then invoiced expense and income.
     */
    protected fun putMoneyTable(
        doc: PrintDocument,
        context: Context,
        deliveries: Array<Delivery>,
        currency: String
    ) {
        doc.appendText(context.getString(R.string.label_money), PrintDocument.Font.HEADLINE)
        doc.appendEmptyLine()
        doc.appendTableRow(
            arrayOf(
                context.getString(R.string.table_header_money),
                context.getString(R.string.table_header_kind),
                currency
            ), "summaryMoneyRatio", PrintDocument.Font.HEADLINE
        )

        // Five running totals start at zero, so an empty deliveries array prints a table of zeros.
        var sell = BigDecimal.ZERO
        var buyout = BigDecimal.ZERO
        var paidDebts = BigDecimal.ZERO
        var invoiceExpense = BigDecimal.ZERO
        var invoiceIncome = BigDecimal.ZERO

        // Each delivery's sells go to invoice income when invoiced and to cash sell otherwise;
        // buyouts likewise go to invoice expense or cash buyout.
        deliveries.forEach { delivery ->
            if (delivery.sellInvoiced) {
                // The boolean passed to sumDealsTotalPrice follows the invoiced flag, together
                // with the delivery's own currency.
                invoiceIncome = invoiceIncome.add(delivery.sells.sumDealsTotalPrice(true, delivery.currency))
            } else {
                sell = sell.add(delivery.sells.sumDealsTotalPrice(false, delivery.currency))
            }

            if (delivery.buyoutInvoiced) {
                invoiceExpense = invoiceExpense.add(delivery.buyout.sumDealsTotalPrice(true, delivery.currency))
            } else {
                buyout = buyout.add(delivery.buyout.sumDealsTotalPrice(false, delivery.currency))
            }

            // Paid debts are summed for every delivery regardless of invoicing.
            paidDebts = paidDebts.add(delivery.paidDebt)
        }
        // The cash balance counts only non-invoiced money: sell 1000, buyout 300 and paid debts
        // 200 give 500.
        val balanceOfCashRegister = sell.subtract(buyout).subtract(paidDebts)

        // Rows are collected first, then printed in one pass with the same layout and font.
        val rows = mutableListOf<Array<String>>()
        // Only the first cash row carries the cash label; the following rows leave that cell empty
        // to group under it.
        rows.add(
            arrayOf(
                context.getString(R.string.label_cash),
                context.getString(R.string.label_sell),
                sell.formatNumberForPrint(8)
            )
        )
        // Buyout and paid-debt rows are grouped under the cash label above them.
        rows.add(arrayOf("", context.getString(R.string.label_buyout), buyout.formatNumberForPrint(8)))
        rows.add(arrayOf("", context.getString(R.string.label_paid_debts), paidDebts.formatNumberForPrint(8)))
        // The balance row closes the cash group.
        rows.add(
            arrayOf(
                "",
                context.getString(R.string.label_balance_of_cash_register),
                balanceOfCashRegister.formatNumberForPrint(8)
            )
        )
        // The not-paid group starts with invoice expense, followed by income.
        rows.add(
            arrayOf(
                context.getString(R.string.label_not_paid),
                context.getString(R.string.label_invoice_expense),
                invoiceExpense.formatNumberForPrint(8)
            )
        )
        // Invoice income is the last row of the table.
        rows.add(
            arrayOf(
                "",
                context.getString(R.string.label_invoice_income),
                invoiceIncome.formatNumberForPrint(8)
            )
        )
        // Each row is copied into a new three-cell array before printing.
        rows.forEach {
            doc.appendTableRow(
                arrayOf(
                    it[0],
                    it[1],
                    it[2]
                ), "summaryMoneyRatio", PrintDocument.Font.NORMAL
            )
        }
    }

    /**
     * Appends a line with the app's version name from BuildConfig.
     */
    protected fun putAppVersion(doc: PrintDocument, context: Context) {
        doc.appendText(
            context.getString(
                R.string.document_printed_with_ucomaster,
                BuildConfig.VERSION_NAME
            )
        )
    }

    /**
     * Returns the earliest timestamp among HANDLED deliveries, formatted with the given format, or
     * the not-served label if none qualifies.
     */
    protected fun getFirstServedDateString(
        context: Context,
        dateFormat: java.text.DateFormat,
        deliveries: Array<Delivery>
    ): String {
        // The start value is one year ahead of now and acts as a sentinel; any handled timestamp
        // earlier than that replaces it.
        var firstServedDate: Calendar = Calendar.getInstance().apply { add(Calendar.YEAR, 1) }
        // A copy of the sentinel is kept so the end can tell whether it was ever replaced.
        val minDate = firstServedDate.clone() as Calendar

        deliveries.filter { it.state == "HANDLED" }
            .forEach {
                val deliveryDate = Calendar.getInstance()
                // A handled delivery without a timestamp is skipped.
                deliveryDate.time = it.timestamp?.toDate() ?: return@forEach
                // Only strictly earlier dates replace the current minimum, so equal timestamps
                // keep the first one found.
                if (deliveryDate.before(firstServedDate)) {
                    firstServedDate = deliveryDate
                }
            }

        // If no handled delivery had a timestamp before the sentinel, the value is still equal to
        // its copy and the not-served label is returned.
        return if (firstServedDate == minDate) {
            context.getString(R.string.label_datetime_not_served)
        } else {
            dateFormat.format(firstServedDate.time)
        }
    }

    /**
     * Prints confirmation lines for full and then empty package scans of one delivery, counting
     * only scans with a non-empty QR code.
     */
    protected fun putPackageSupplierConfirms(doc: PrintDocument, context: Context, sessionDelivery: Delivery?) {
        val sessionPackagesIn = sessionDelivery?.qrScanFull?.filter { !it.qrCode.isNullOrEmpty() }

        putPackageSupplierConfirm(
            doc,
            context,
            R.string.print_in_package_supplier_confirm,
            sessionPackagesIn
        )

        // Empty-package scans get the same filter and their own string resource.
        val sessionPackagesOut = sessionDelivery?.qrScanEmpty?.filter { !it.qrCode.isNullOrEmpty() }

        putPackageSupplierConfirm(
            doc,
            context,
            R.string.print_out_package_supplier_confirm,
            sessionPackagesOut
        )
    }

    /**
     * Appends nothing for a null or empty scan list; otherwise a spaced, wrapped sentence with the
     * count and a joined list of scans.
     */
    private fun putPackageSupplierConfirm(
        doc: PrintDocument,
        context: Context,
        stringRes: Int,
        scans: List<BarelScan>?
    ) {
        val firstConfirmsSize = scans?.size ?: 0

        if (firstConfirmsSize != 0) {
            // One NORMAL line of space separates this sentence from the content above.
            doc.appendSpace(PrintDocument.Font.NORMAL.charHeight)

            // The resource receives the count first and the joined scan list second;
            // toFormattedString takes a number prefix, a ", " separator and an "and" joiner.
            doc.appendMultilineText(
                String.format(
                    context.getString(stringRes),
                    firstConfirmsSize,
                    scans?.toFormattedString(
                        context.getString(R.string.receipt_number) + " ",
                        ", ",
                        " ${context.getString(R.string.and)} "
                    )
                )
            )
        }
    }

    /**
     * Print signatures and its labels including driver's name and customer's name
     */
    protected fun putSignatures(
        doc: PrintDocument,
        context: Context,
        delivery: Delivery?,
        sessionConfiguration: SessionConfiguration,
        signatureType: SignatureType,
        hasCustomerSignature: Boolean
    ) {
        // The driver's signature is required; without it nothing is printed.
        val driversSignature = getDriversSignature(delivery)
        // Kept as a lambda and called several times; it is true when a driver signature exists and
        // the caller reports no customer signature.
        val withoutCustomerSignature = { driversSignature != null && !hasCustomerSignature }

        if (driversSignature == null) return

        val driverName = sessionConfiguration.courierPersonName ?: ""
        // Without a customer signature, a white bitmap the size of the driver's is used in its
        // place; the ARGB_8888 copy is made mutable because eraseColor needs a mutable bitmap.
        val customerSignature = if (withoutCustomerSignature()) {
            Bitmap.createBitmap(driversSignature)
                .copy(Bitmap.Config.ARGB_8888, true)
                .apply { eraseColor(Color.WHITE) }
        } else {
            // Otherwise the customer signature is loaded only for the CUSTOMER type; any other
            // type yields null.
            getCustomersSignature(delivery, signatureType)
        }
        // The signatory name is left empty when there is no customer signature, and comes from the
        // delivery otherwise.
        val customerSignatureName = if (withoutCustomerSignature()) {
            ""
        } else {
            getCustomersSignatoryName(delivery, signatureType)
        }
        // A missing customer signature stops here, before any alignment or image is appended.
        if (customerSignature == null) return

        // One label is printed for the driver-only case, two labels for the driver-and-customer
        // case.
        val signatureLabels = if (withoutCustomerSignature()) {
            arrayOf(context.getString(R.string.signature_document_label_driver))
        } else {
            arrayOf(
                context.getString(R.string.signature_document_label_driver),
                context.getString(R.string.signature_document_label_customer)
            )
        }

        // Left alignment is set before the images so the pair starts at the left edge.
        doc.setAlignment(Paint.Align.LEFT)

        // Both bitmaps are passed together so the driver and customer signatures print side by
        // side.
        doc.appendSignature(
            driversSignature,
            customerSignature
        )

        // A line is drawn under the signature images before the labels.
        doc.appendLine()

        // With only a driver signature, the label and the driver's name go on separate text lines.
        if (withoutCustomerSignature()) {
            doc.appendText(signatureLabels.first())
            doc.appendText(driverName)
        } else {
            // With both signatures, the labels go in one two-column row above the names.
            doc.appendTableRow(
                signatureLabels,
                "signatureLabelsRatio",
                PrintDocument.Font.NORMAL
            )

            // The name row is printed only when a signatory name exists, pairing the driver's name
            // with the customer's.
            customerSignatureName?.let {
                doc.appendTableRow(
                    arrayOf(driverName, it),
                    "signatureLabelsRatio",
                    PrintDocument.Font.NORMAL
                )
            }
        }

        // The blank line closes the signature block.
        doc.appendEmptyLine()
    }

    /**
     * Returns null when the delivery or its stored signature is missing; otherwise BitmapUtils
     * builds the bitmap.
     */
    private fun getDriversSignature(delivery: Delivery?): Bitmap? =
        delivery?.driversSignature?.let { BitmapUtils.convertToBitmap(it) }

    /**
     * Only the CUSTOMER type reads the customer's buyout signature; all other types return null.
     */
    private fun getCustomersSignature(delivery: Delivery?, signatureType: SignatureType): Bitmap? =
        when (signatureType) {
            SignatureType.CUSTOMER -> delivery?.customersBuyoutSignature?.let { BitmapUtils.convertToBitmap(it) }
            else -> null
        }

    /**
     * Mirrors getCustomersSignature: only the CUSTOMER type returns the stored signatory name.
     */
    private fun getCustomersSignatoryName(delivery: Delivery?, signatureType: SignatureType): String? =
        when (signatureType) {
            SignatureType.CUSTOMER -> delivery?.customersBuyoutSignatoryName
            else -> null
        }
}
