/*
 * Renders a titled card holding a table built from a list of column names and a list of rows of
 * strings. The title setter, refreshView and most mutators rebuild the whole content from those
 * lists. The bulk adders pass refresh = false so the view is rebuilt once at the end. Cells are
 * single-line, ellipsized text views whose widths come from a per-position weight list. The header
 * row is built first, then data rows with alternating backgrounds. editCellValue edits a built
 * text view directly, so its change lasts only until the next rebuild.
 */
package cz.callario.driver.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import cz.callario.driver.R
import cz.callario.driver.util.isPositiveOrZero
import cz.callario.driver.util.android.getStringOrEmpty
import cz.callario.driver.util.view.resIdBackground
import kotlinx.android.synthetic.main.view_table.view.vTableContent
import kotlinx.android.synthetic.main.view_table.view.vTableTitle

@SuppressLint("SetTextI18n")
class TableView : CardView {

    /**
     * Weights are indexed by cell position, and a position without an entry gets weight 1, so
     * weights (2) with three columns give a 2:1:1 split.
     */
    private val cellsWeights = mutableListOf<Float>()
    private val columns = mutableListOf<String>()
    private val rows = mutableListOf<List<String>>()

    var title: String? = null
        set(value) {
            field = value
            // Rebuilds so the new title shows at once.
            refreshView()
        }

    /**
     * [cellsWeights] If no weight is assigned, cells will have equal weight.
     */
    fun setCellsWeights(vararg weights: Float) {
        // Replaces any earlier weights, but nothing is rebuilt here, so the new weights apply only
        // at the next refreshView.
        cellsWeights.clear()
        weights.forEach { cellsWeights.add(it) }
    }

    fun addColumns(@StringRes vararg stringRes: Int) {
        // addColumn keeps its default refresh here, so the view is rebuilt once per column and
        // then once more.
        stringRes.forEach { addColumn(context.getStringOrEmpty(it)) }
        refreshView()
    }

    fun addColumns(vararg columns: String) {
        columns.forEach { addColumn(it, refresh = false) }
        refreshView()
    }

    fun addColumn(columnName: String, refresh: Boolean = true) {
        columns.add(columnName)

        if (refresh) {
            refreshView()
        }
    }

    fun addRowsResStrings(vararg stringRes: List<Int>) {
        stringRes.forEach { res: List<Int> ->
            val list = mutableListOf<String>()
            res.forEach { list.add(context.getStringOrEmpty(it)) }
            addRow(list, refresh = false)
        }
        refreshView()
    }

    fun addRows(vararg rowsList: List<String>) {
        rowsList.forEach { addRow(it, refresh = false) }
        refreshView()
    }

    fun addRow(row: List<String>, refresh: Boolean = true) {
        // The row is stored as given, and its length need not match the column count because each
        // cell is laid out by its own position.
        rows.add(row)

        if (refresh) {
            refreshView()
        }
    }

    /**
     * Container is 0-based
     */
    fun editCellValue(columnIndex: Int, rowIndex: Int, text: String?) {
        // rowIndex is a child position in vTableContent, where the header row, when columns exist,
        // is child 0; calls failing these checks do nothing.
        if (columns.size > columnIndex && rows.size >= rowIndex && columnIndex.isPositiveOrZero() && rowIndex.isPositiveOrZero()) {
            val row = vTableContent.getChildAt(rowIndex) as TableRow
            val tv = row.getChildAt(columnIndex) as TextView
            // Only the view changes and the rows list keeps the old text, so any later refreshView
            // brings the old value back.
            tv.text = text
        }
    }

    fun clearColumns() {
        columns.clear()
        refreshView()
    }

    fun clearRows() {
        rows.clear()
        refreshView()
    }

    fun refreshView() {
        vTableTitle.text = title

        // reset
        vTableContent.removeAllViewsInLayout()

        if (columns.isNotEmpty()) {
            createHeaderRow()
        }

        if (rows.isNotEmpty()) {
            createContent()
        }
    }

    private fun createHeaderRow() {
        TableRow(context).let { row ->
            columns.withIndex().forEachIndexed { i, (_, v) ->
                row.addView(createTableTextView(i, v))
            }
            vTableContent.addView(row)
        }
    }

    private fun createContent() {
        rows.withIndex().forEachIndexed { i: Int, (_, rowValue: List<String>) ->
            vTableContent.addView(TableRow(context).also {
                rowValue.withIndex().forEachIndexed { i, (_, v) ->
                    it.addView(createTableTextView(i, v))
                }
            }.apply { resIdBackground = if (i % 2 != 0) R.color.table_odd_row else R.color.table_even_row })
        }
    }

    private fun createTableTextView(index: Int, string: String): TextView {
        return TextView(context).apply {
            val weight = cellsWeights.getOrNull(index) ?: 1f
            // A width of 0 plus a weight makes the row share its width in proportion to the
            // weights.
            layoutParams = TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight)
            text = string
            // The last index comes from the header list, so with 3 columns the cell at position 2
            // is end-aligned in every row.
            textAlignment = if (index == columns.lastIndex) TEXT_ALIGNMENT_TEXT_END else TEXT_ALIGNMENT_TEXT_START
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    @SuppressLint("PrivateResource")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_table, this)

        // The title is read from the first TableView styleable attribute, and the title setter
        // already rebuilds the freshly inflated content.
        context.obtainStyledAttributes(attrs, R.styleable.TableView)?.apply {
            title = getString(0)
            recycle()
        }

        vTableContent.isStretchAllColumns = true
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
}
