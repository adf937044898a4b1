/*
 * Renders one scanned-barcode row: its position, an icon chosen by scan type, the scanned code or
 * a prompt to scan, and the product's package size with its unit. Setting position, barelScan or
 * product re-renders the whole row, so they can be assigned in any order. Clicks on the row and on
 * the remove button are passed to the listener properties, with this view as the source.
 */
package cz.callario.driver.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan

import kotlinx.android.synthetic.main.view_barcode.view.*

class BarcodeView : LinearLayout {

    // The click lambdas read the listener at click time, so it can be set or replaced after
    // construction.
    var onRemoveClickListener: OnClickListener? = null

    var onBarcodeClickListener: OnClickListener? = null

    var position: Int? = null
        set(value) {
            field = value
            updateLayout()
        }

    var barelScan: BarelScan? = null
        set(value) {
            field = value
            updateLayout()
        }

    var product: Product? = null
        set(value) {
            field = value
            updateLayout()
        }

    constructor(context: Context?) : super(context) {
        // Inflation must come before the listener setup, because the synthetic view references
        // resolve the inflated children.
        LayoutInflater.from(this.context).inflate(R.layout.view_barcode, this, true)
        vRowBarcode.setOnClickListener { onBarcodeClickListener?.onClick(this) }
        vBarcodeRemoveButton.setOnClickListener { onRemoveClickListener?.onClick(this) }
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.view_barcode, this, true)
        vRowBarcode.setOnClickListener { onBarcodeClickListener?.onClick(this) }
        vBarcodeRemoveButton.setOnClickListener { onRemoveClickListener?.onClick(this) }
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.view_barcode, this, true)
        vRowBarcode.setOnClickListener { onBarcodeClickListener?.onClick(this) }
        vBarcodeRemoveButton.setOnClickListener { onRemoveClickListener?.onClick(this) }
    }

    private fun updateLayout() {
        // Position 3 renders as "3.".
        vBarcodePosition.text = "$position."
        vBarcodeType.setImageResource(
                when (barelScan?.type) {
                    1 -> R.drawable.ic_debug_step_into
                    2 -> R.drawable.ic_debug_step_out
                    else -> R.drawable.ic_barcode_scan
                })
        vBarcodeValue.text = barelScan?.qrCode ?: context.getString(R.string.barcode_label_scan_code)
        // For example, packageSize 6 with unit "kg" gives "6 kg", and with no product the text is
        // empty.
        vPackageBulk.text = product?.run { "$packageSize $unit" } ?: ""
    }

}
