/*
 * Keeps a vertical list of barcode input rows under a title, each row a BarcodeView placed in
 * vLayoutBarcodes. Every row gets a 1-based position and a tag from RandomKey, and callers use
 * that tag to find the row again, either to fill it with setBarcode or to drop it with
 * removeBarcodeInput. Adding and removing rows notify OnBarcodesInputsChangedListener.
 * getAllBarelScans and isAllBarcodesFilled read the scans back in child order.
 */
package cz.callario.driver.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.util.RandomKey

import kotlinx.android.synthetic.main.view_barcodes.view.*

class BarcodesView : LinearLayout {

    // Inflation has to run before vButtonAdd is touched, because the synthetic accessor looks the
    // button up among the children that inflate attaches to this layout.
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext())
            .inflate(
                R.layout.view_barcodes, this, true)
        vButtonAdd.setOnClickListener { addBarcodeInput() }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext())
            .inflate(
                R.layout.view_barcodes, this, true)
        vButtonAdd.setOnClickListener { addBarcodeInput() }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext())
            .inflate(
                R.layout.view_barcodes, this, true)
        vButtonAdd.setOnClickListener { addBarcodeInput() }
    }

    interface OnBarcodesInputsChangedListener {
        fun onCountInputsChanged(countInputs: Int)

        fun onInputAdded(view: BarcodeView)
    }

    var onBarcodesInputsChanged: OnBarcodesInputsChangedListener? = null

    //region Click listener for barcode entrance
    var onBarcodeClickListener: View.OnClickListener? = null

    // Rows get this fixed wrapper rather than onBarcodeClickListener itself, so a listener
    // assigned later, or cleared, still applies to rows that already exist.
    private val onBarcodeClicked = View.OnClickListener { v -> onBarcodeClickListener?.onClick(v) }
    //endregion

    //region Click listener for remove icon
    var onRemoveClickListener: View.OnClickListener? = null

    private val onRemoveClicked = View.OnClickListener { v -> onRemoveClickListener?.onClick(v) }
    //endregion

    fun setTitle(titleRes: Int) {
        vTitleLabel.setText(titleRes)
    }

    fun setTitle(title: String) {
        vTitleLabel.text = title
    }

    fun addBarcodeInput(count: Int = 1, barelScan: BarelScan? = null, product: Product? = null) {
        for (i in 1..count) {
            val barcodeView = BarcodeView(context).apply {
                // Position counts every child of vLayoutBarcodes, so with two rows present the
                // next row gets 3, and the following one in the same loop gets 4.
                position = this@BarcodesView.vLayoutBarcodes.childCount + 1
                tag = RandomKey.next()
                onBarcodeClickListener = onBarcodeClicked
                onRemoveClickListener = onRemoveClicked
                this.barelScan = barelScan
                this.product = product
            }
            vLayoutBarcodes.addView(barcodeView)
            onBarcodesInputsChanged?.onInputAdded(barcodeView)
        }
        // A count of zero or less gives an empty loop and fires no count callback; otherwise the
        // total child count is reported once after the batch.
        if (count > 0) {
            onBarcodesInputsChanged?.onCountInputsChanged(vLayoutBarcodes.childCount)
        }
    }

    fun isAllBarcodesFilled(): Boolean {
        // A row whose scan is null also counts as unfilled, and with no rows at all the result is
        // true.
        return getAllBarelScans().count { it?.qrCode == null } == 0
    }

    fun getBarcodeViewAt(index: Int): BarcodeView? {
        return vLayoutBarcodes.getChildAt(index) as? BarcodeView
    }

    fun getCountOfInputs(): Int {
        // count only barcode views
        var count = 0
        (1..vLayoutBarcodes.childCount).forEach {
            if (vLayoutBarcodes.getChildAt(it - 1) is BarcodeView) {
                count++
            }
        }
        return count
    }

    // An unknown tag leaves the layout untouched and fires no callback.
    fun removeBarcodeInput(viewsTag: String) {
        vLayoutBarcodes.findViewWithTag<BarcodeView>(viewsTag)?.let {
            removeBarcodeInput(it)
        }
    }
    fun removeBarcodeInput(barcodeView: BarcodeView) {
        vLayoutBarcodes.removeView(barcodeView)
        // Renumbering closes the gap, so removing the second of three rows turns the third row
        // into position 2.
        updatePositions()
        onBarcodesInputsChanged?.onCountInputsChanged(vLayoutBarcodes.childCount)
    }

    // Only the row's data changes and no listener is notified; a tag that is missing or belongs to
    // another view type is ignored.
    fun setBarcode(viewsTag: String, barelScan: BarelScan, product: Product) {
        vLayoutBarcodes.findViewWithTag<View>(viewsTag)?.let {
            (it as? BarcodeView)?.apply {
                this.barelScan = barelScan
                this.product = product
            }
        }
    }

    fun getAllBarelScans(): List<BarelScan?> {
        return ArrayList<BarelScan?>().apply {
            (1..vLayoutBarcodes.childCount).forEach {
                val view = vLayoutBarcodes.getChildAt(it - 1)
                (view as? BarcodeView)?.let {
                    add(it.barelScan)
                }
            }
        }
    }

    private fun updatePositions() {
        (0..vLayoutBarcodes.childCount - 1).forEach {
            val view = vLayoutBarcodes.getChildAt(it)
            (view as? BarcodeView)?.apply {
                position = it + 1
            }
        }
    }
}
