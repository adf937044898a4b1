/*
 * Shows a sum against a limit in one line formatted as "sum currency / limit currency", in red
 * when the sum is above the limit. Setting any of the three properties redraws the line. setData
 * blocks those redraws through canUpdateView and redraws once at the end. checkLimit is separate
 * and must be called explicitly: it invokes the registered listener only when both values are set
 * and the sum is greater than the limit.
 */
package cz.callario.driver.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import cz.callario.driver.R
import cz.callario.driver.model.localization.datamodel.PremiseCurrency
import cz.callario.driver.util.toSimpleString
import kotlinx.android.synthetic.main.view_total_cost.view.vTotalBuyoutSum
import java.math.BigDecimal

class TotalCostView : LinearLayout {

    companion object {
        const val TOTAL_COST_PATTERN = "%s %s / %s %s"
    }

    /**
     * While false, the property setters store their values without redrawing.
     */
    private var canUpdateView = true

    private var limitExceededListener: (() -> Unit)? = null

    var sum: BigDecimal? = null
        set(value) {
            field = value
            updateView()
        }
    var limit: BigDecimal? = null
        set(value) {
            field = value
            updateView()
        }
    var currency: PremiseCurrency? = null
        set(value) {
            field = value
            updateView()
        }

    /** Sets all vars with a single view refresh at the end. Necessary for multiple vars. */
    fun setData(sum: BigDecimal?, limit: BigDecimal?, currency: PremiseCurrency?) {
        canUpdateView = false
        this.sum = sum
        this.limit = limit
        this.currency = currency
        // Redraw is re-enabled before the single final update; otherwise that update would be
        // skipped.
        canUpdateView = true
        updateView()
    }

    fun setOnLimitExceededListener(function: () -> Unit) {
        limitExceededListener = function
    }

    fun checkLimit() {
        if (sum != null && limit != null) {
            // BigDecimal comparison ignores scale, so 1.0 and 1.00 count as equal, and an equal
            // sum does not trigger the listener.
            if (sum!! > limit!!) {
                limitExceededListener?.invoke()
            }
        }
    }

    private fun updateView() {
        if (canUpdateView) {
            val sum = sum
            val limit = limit
            val cur = currency.toString()
            val strSum = sum?.toSimpleString()
            val strLim = limit?.toSimpleString()

            // The text is red only when the sum is strictly greater, so sum 100 with limit 100
            // stays black and sum 101 turns red.
            vTotalBuyoutSum.setTextColor(ContextCompat.getColor(vTotalBuyoutSum.context, if (sum != null && limit != null && sum > limit) R.color.red else R.color.black))
            vTotalBuyoutSum.text = String.format(TOTAL_COST_PATTERN, strSum, cur, strLim, cur)
        }
    }

    constructor(context: Context?) : this(context, null, 0)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_total_cost, this)
    }
}
