/*
 * Shows a checkbox, a receipt number label and a preview button in one row, taking its initial
 * label and checked state from XML attributes. isActive ties the three together: turning it off
 * disables the checkbox, hides the number and the button, and clears the check.
 */
package cz.callario.driver.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import cz.callario.driver.R
import cz.callario.driver.util.view.visible

import kotlinx.android.synthetic.main.view_checkbox_print.view.*

class CheckboxPrintView : LinearLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_checkbox_print, this, true)
        context?.obtainStyledAttributes(attrs, R.styleable.CheckboxPrintView)?.let { styleAttrs ->
            try {
                styleAttrs.getString(1)?.let {
                    setCheckboxLabel(it)
                }
                // Index 0 of the styleable array holds the checked flag and index 1 holds the
                // label; recycling in finally releases the TypedArray even if reading throws.
                isChecked = styleAttrs.getBoolean(0, false)
            } finally {
                styleAttrs.recycle()
            }
        }
        vButtonPreview.setOnClickListener { onClickPreview?.invoke(it) }
    }

    // Turning it back on does not restore an earlier check, so the caller must set isChecked
    // again.
    var isActive: Boolean
        get() = vCheckboxLabel?.isEnabled == true
        set(value) {
            vCheckboxLabel?.isEnabled = value
            vDocumentId?.visible = value
            vButtonPreview?.visible = value
            if (!value) {
                isChecked = false
            }
        }

    var isChecked: Boolean
        get() = vCheckboxLabel?.isChecked == true
        set(value) {
            vCheckboxLabel?.isChecked = value
        }

    fun setCheckboxLabel(label: String) {
        vCheckboxLabel?.text = label
    }

    fun setDocumentNumber(documentNumber: Any?) {
        vDocumentId.text = "${context.getString(R.string.receipt_number)} $documentNumber"
    }

    // Stays null until setOnClickPreview is called, and until then a preview click does nothing.
    private var onClickPreview: ((View) -> Unit)? = null

    fun setOnClickPreview(function: (View) -> Unit) {
        onClickPreview = function
    }
}
