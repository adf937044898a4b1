/*
 * Shows tables that summarise a set of deliveries: product amounts, package turnover and money
 * totals. Setting deliveries, or a single delivery that is wrapped into a one-element array,
 * clears the product and package rows and rebuilds all three tables. Products and packages are
 * each first collected into a map of keys with zero counts, then the counts are summed into those
 * maps, then one row is added per entry. The money table has fixed rows created once in
 * initTables, and only its value cells are overwritten on each update.
 */
package cz.callario.driver.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise
import cz.callario.driver.model.localization.datamodel.PremiseCurrency
import cz.callario.driver.util.add
import cz.callario.driver.util.isNegativeOrZero
import cz.callario.driver.util.toSimpleString
import cz.callario.driver.util.datamodel.sumDealsTotalPrice
import kotlinx.android.synthetic.main.view_summary.view.*
import java.math.BigDecimal
import kotlin.collections.mutableListOf
import kotlin.math.abs

/**
 * Custom view showing summary tables for deliveries.
 *
 * Products Summary Table:
 *   - rows: Products
 *   - columns: Direction, Product, Unit, Amount
 *
 * Packages Summary Table:
 *   - rows: Packages
 *   - columns: Package, (Count for a single premise), Turnover
 *
 * Money Summary Table:
 *   - rows: sells, buyouts, paid debts, cash balance, invoiced expense and income
 */
class SummaryView : LinearLayout {

    /**
     * Read once from the layout attribute in the constructor, before initTables, because the
     * number of package columns depends on it. Changing it later does not rebuild the table
     * headers.
     */
    private var summaryType = SummaryType.ALL_PREMISES

    /**
     * The setter writes the currency name into the header cell of the money table's value column.
     * A null currency passes null to that cell.
     */
    var premiseCurrency: PremiseCurrency? = null
        set(value) {
            field = value
            // Set appropriate label in currency column in table.
            vTableMoney.editCellValue(CURRENCY_LABEL_COLUMN_INDEX, CURRENCY_LABEL_ROW_INDEX, premiseCurrency?.name)
        }

    /**
     * The initializer assigns the backing field without running the setter, so the tables stay
     * empty until a value is assigned. Assigning null clears and refreshes the product and package
     * tables but leaves the money cells as they were.
     */
    var deliveries: Array<Delivery>? = arrayOf()
        set(value) {
            field = value
            updateSummaryForMoreDeliveries()
        }

    var delivery: Delivery? = null
        set(value) {
            field = value
            // A null delivery leaves deliveries unchanged. A non-null delivery is routed through
            // the deliveries setter, so it triggers the same full rebuild.
            delivery?.let { deliveries = arrayOf(it) }
        }


    constructor(context: Context?) : this(context, null, 0)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflates into this view so that the vTable references exist before initTables and the
        // property setters use them.
        View.inflate(context, R.layout.view_summary, this)

        context?.obtainStyledAttributes(attrs, R.styleable.SummaryView)?.let {
            // Reads index 0 of the styleable array with a default of 0, so a missing attribute
            // gives ALL_PREMISES. Any other value than 0 or 1 throws.
            val styleInt = it.getInt(0, 0)
            summaryType = when (styleInt) {
                SummaryType.ALL_PREMISES.value -> SummaryType.ALL_PREMISES
                SummaryType.SINGLE_PREMISE.value -> SummaryType.SINGLE_PREMISE
                else -> throw IllegalStateException("No valid summary enum type")
            }
            it.recycle()
        }

        // Must run after summaryType is resolved, because the package table's columns are chosen
        // from it.
        initTables()
    }

    private fun updateSummaryForMoreDeliveries() {
        // Only the product and package rows are cleared. The money table keeps its fixed rows and
        // has its cells overwritten by summaryPrices.
        clearTablesData()
        deliveries?.let { ds ->
            initProductsAmountsFromDeliveries(ds).apply {
                countProductsAmounts(ds, this)
                addProductsToSummary(this)
            }
            initPackagesAmountsFromDeliveries(ds).apply {
                countPackagesAmounts(ds, this)
                addPackagesToSummary(this)
            }
            summaryPrices(ds)
        }
        refreshTables()
    }

    /**
     * Invoiced deals go to the invoiced income and expense totals, and all other deals go to the
     * cash sells and buyout totals. The cash balance is sells minus buyout minus paid debt; for
     * example, 1000 − 300 − 200 gives 500.
     */
    private fun summaryPrices(deliveries: Array<Delivery>) {
        var sells = BigDecimal.ZERO
        var buyout = BigDecimal.ZERO
        var paidDebt = BigDecimal.ZERO
        var unpaidDebt = BigDecimal.ZERO
        var invoicedExpense = BigDecimal.ZERO
        var invoicedIncome = BigDecimal.ZERO
        deliveries.forEach {
            // The flag is per delivery, so all sells of one delivery land in the same bucket. The
            // boolean passed to sumDealsTotalPrice matches that flag.
            if (it.sellInvoiced) {
                invoicedIncome += it.sells.sumDealsTotalPrice(true, it.currency)
            } else {
                sells += it.sells.sumDealsTotalPrice(false, it.currency)
            }
            if (it.buyoutInvoiced) {
                invoicedExpense += it.buyout.sumDealsTotalPrice(true, it.currency)
            } else {
                buyout += it.buyout.sumDealsTotalPrice(false, it.currency)
            }
            paidDebt += it.paidDebt
        }

        val diff = sells - buyout
        val cashBalance = diff - paidDebt

        // Row 0 holds the column headers, so the six rows added in initTables are indices 1 to 6,
        // in the order they were added.
        vTableMoney.apply {
            editCellValue(CURRENCY_LABEL_COLUMN_INDEX, SELL_DEALS_ROW_INDEX, sells.toSimpleString(2))
            editCellValue(CURRENCY_LABEL_COLUMN_INDEX, BUYOUT_DEALS_ROW_INDEX, buyout.toSimpleString(2))
            editCellValue(CURRENCY_LABEL_COLUMN_INDEX, PAID_DEBT_ROW_INDEX, paidDebt.toSimpleString(2))
            editCellValue(CURRENCY_LABEL_COLUMN_INDEX, CASH_BALANCE_ROW_INDEX, cashBalance.toSimpleString(2))
            editCellValue(CURRENCY_LABEL_COLUMN_INDEX, INVOICE_BUYOUT_ROW_INDEX, invoicedExpense.toSimpleString(2))
            editCellValue(CURRENCY_LABEL_COLUMN_INDEX, INVOICE_SELL_ROW_INDEX, invoicedIncome.toSimpleString(2))
        }
    }

    /**
     * Collects each distinct Product from buyouts first and then from sells, all with a count of
     * 0. mutableMapOf keeps insertion order, so buyout products appear first in the table. Any
     * deal without a product throws.
     */
    private fun initProductsAmountsFromDeliveries(deliveries: Array<Delivery>): MutableMap<Product, Int> {
        val productsMutableMap: MutableMap<Product, Int> = mutableMapOf()

        deliveries.indices.forEach { index ->
            deliveries[index].buyout.forEach {
                if (!productsMutableMap.containsKey(it.product)) {
                    productsMutableMap[it.product ?: throw IllegalStateException("No Product for Deal")] = 0
                }
            }
        }

        deliveries.indices.forEach { index ->
            deliveries[index].sells.forEach {
                if (!productsMutableMap.containsKey(it.product)) {
                    productsMutableMap[it.product ?: throw IllegalStateException("No Product for Deal")] = 0
                }
            }
        }

        return productsMutableMap
    }

    /**
     * Keeps one PackageInPremise per product id, the first one met, as the key. Later entries with
     * the same id, including those where the id is null, are not added.
     */
    private fun initPackagesAmountsFromDeliveries(deliveries: Array<Delivery>): MutableMap<PackageInPremise, Int> {
        val packagesMutableMap: MutableMap<PackageInPremise, Int> = mutableMapOf()
        deliveries.indices.forEach { index ->
            deliveries[index].packagesInPremise.forEach { packageInPremise ->
                var contains = false
                // Matching compares product ids rather than PackageInPremise equality, so equal
                // ids from different deliveries share one entry.
                packagesMutableMap.forEach { entry ->
                    if (entry.key.bookedPackage?.product?.id == packageInPremise.bookedPackage?.product?.id) {
                        contains = true
                    }
                }
                if (!contains) {
                    packagesMutableMap[packageInPremise] = 0
                }
            }
        }
        return packagesMutableMap
    }

    /**
     * Adds buyout and sell amounts of the same Product into one count. The product must already be
     * a key, which initProductsAmountsFromDeliveries ensures. Any fractional part is dropped by
     * toInt.
     */
    private fun countProductsAmounts(deliveries: Array<Delivery>, productsAmountsMap: MutableMap<Product, Int>) {
        deliveries.indices.forEach { index ->
            deliveries[index].buyout.forEach {
                if (productsAmountsMap.containsKey(it.product)) {
                    productsAmountsMap[it.product ?: throw IllegalStateException("No product")] =
                            (productsAmountsMap[it.product ?: throw IllegalStateException("No product")]
                                    ?: 0) + it.amount.toInt()
                }
            }

            deliveries[index].sells.forEach {
                if (productsAmountsMap.containsKey(it.product)) {
                    productsAmountsMap[it.product ?: throw IllegalStateException("No product")] =
                            (productsAmountsMap[it.product ?: throw IllegalStateException("No product")]
                                    ?: 0) + it.amount.toInt()
                }
            }
        }
    }

    /**
     * Adds each package's difference, with null counted as 0, to the entry with the same product
     * id. For example, differences 3 and −5 for one product give −2.
     */
    private fun countPackagesAmounts(deliveries: Array<Delivery>, packagesAmountsMap: MutableMap<PackageInPremise, Int>) {
        deliveries.indices.forEach { index ->
            deliveries[index].packagesInPremise.forEach { packageInPremise ->

                packagesAmountsMap.entries.forEach {
                    if (it.key.bookedPackage?.product?.id == packageInPremise.bookedPackage?.product?.id) {
                        it.setValue(it.value + (packageInPremise.difference ?: 0))
                    }
                }
            }
        }
    }

    /**
     * Builds one row per product with direction, name, unit and summed amount. Direction 1 is
     * shown as buyout, 2 as sell, and any other value as blank.
     */
    private fun addProductsToSummary(productAmounts: Map<Product, Int>) {
        productAmounts.forEach { entry ->
            val cellValues = mutableListOf<String>()

            cellValues.add(
                    when (entry.key.direction) {
                        1 -> context.getString(R.string.label_buyout)
                        2 -> context.getString(R.string.label_sell)
                        else -> ""
                    },
                    when (entry.key.name) {
                        null -> ""
                        else -> entry.key.name ?: ""
                    },
                    when (entry.key.unit) {
                        null -> ""
                        else -> entry.key.unit ?: ""
                    },
                    entry.value.toString()
            )

            vTableProducts.addRow(cellValues, false)
        }
    }

    private fun addPackagesToSummary(packagesAmount: Map<PackageInPremise, Int>) {
        for ((key, value) in packagesAmount) {
            val cellValues = mutableListOf<String>()

            // The sign is inverted for display: a total of −2 shows as "+2", 0 as "+0" and 3 as
            // "-3".
            when (summaryType) {
                SummaryType.ALL_PREMISES -> {
                    cellValues.add(
                            key.bookedPackage?.product?.name ?: "",
                            if (value.isNegativeOrZero()) "+${abs(value)}"
                            else "-$value"
                    )
                }
                SummaryType.SINGLE_PREMISE -> {
                    // For a single premise, count and turnover come from the key object itself,
                    // the first package kept for that product, not from the summed value. A null
                    // difference shows as "+0".
                    cellValues.add(
                            key.bookedPackage?.product?.name ?: "",
                            key.actualCount.toString(),
                            when (key.difference) {
                                null -> "+0"
                                else -> if (key.difference.isNegativeOrZero()) "+${abs(key.difference ?: 0)}"
                                else "-${key.difference ?: 0}"
                            }
                    )
                }
            }
            vTablePackages.addRow(cellValues, false)
        }
    }

    /**
     * Each weight list has one value per column it is paired with, so adding a column needs a
     * matching weight.
     */
    private fun initTables() {
        vTableProducts.apply {
            setCellsWeights(0.3f, 0.4f, 0.1f, 0.2f)
            addColumns(
                    *intArrayOf(R.string.table_header_direction, R.string.table_header_product, R.string.table_header_unit, R.string.table_header_amount)
            )
        }

        // ALL_PREMISES has two columns and SINGLE_PREMISE adds a count column;
        // addPackagesToSummary fills rows to match.
        vTablePackages.apply {
            when (summaryType) {
                SummaryType.ALL_PREMISES -> {
                    setCellsWeights(0.6f, 0.4f)
                    addColumns(
                            *intArrayOf(R.string.table_header_packages, R.string.table_header_turnover)
                    )
                }
                SummaryType.SINGLE_PREMISE -> {
                    setCellsWeights(0.6f, 0.2f, 0.2f)
                    addColumns(
                            *intArrayOf(R.string.table_header_packages, R.string.table_header_count, R.string.table_header_turnover)
                    )
                }
            }
        }

        // -1 marks a cell without a string resource
        vTableMoney.apply {
            setCellsWeights(0.3f, 0.4f, 0.3f)
            addColumns(
                    *intArrayOf(R.string.table_header_money, R.string.table_header_kind, R.string.default_currency)
            )
            // The row order must match the row index constants in the companion, which are offset
            // by one for the header row.
            addRowsResStrings(
                    mutableListOf(
                            R.string.label_cash,
                            R.string.label_sell,
                            -1),
                    mutableListOf(
                            -1,
                            R.string.label_buyout,
                            -1),
                    mutableListOf(
                            -1,
                            R.string.label_paid_debts,
                            -1),
                    mutableListOf(
                            -1,
                            R.string.label_balance_of_cash_register,
                            -1),
                    mutableListOf(
                            R.string.label_not_paid,
                            R.string.label_invoice_expense,
                            -1),
                    mutableListOf(
                            -1,
                            R.string.label_invoice_income,
                            -1)
            )
        }
    }

    private fun clearTablesData() {
        vTableProducts.clearRows()
        vTablePackages.clearRows()
    }

    /**
     * Only the tables whose rows were rebuilt are refreshed here.
     */
    private fun refreshTables() {
        vTableProducts.refreshView()
        vTablePackages.refreshView()
    }

    companion object {
        /**
         * Row 0 and column 2 locate the currency header cell. Column 2 is also the value column of
         * every money row.
         */
        private val CURRENCY_LABEL_ROW_INDEX = 0
        private val CURRENCY_LABEL_COLUMN_INDEX = 2

        /**
         * These indices follow the order of the rows passed to addRowsResStrings in initTables.
         */
        private val SELL_DEALS_ROW_INDEX = 1
        private val BUYOUT_DEALS_ROW_INDEX = 2
        private val PAID_DEBT_ROW_INDEX = 3
        private val CASH_BALANCE_ROW_INDEX = 4
        private val INVOICE_BUYOUT_ROW_INDEX = 5
        private val INVOICE_SELL_ROW_INDEX = 6

        /**
         * The values match the integer read from the SummaryView styleable attribute in the
         * constructor.
         */
        enum class SummaryType(val value: Int) {
            ALL_PREMISES(0),
            SINGLE_PREMISE(1)
        }
    }
}
