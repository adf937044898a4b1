/*
 * Shows a list of barrel scans as checkboxes and records which rows the user ticks. setData
 * replaces the scans and the QR codes that stay unselectable, then clears the selection. The click
 * handler in onBindViewHolder adds or removes the row's index in checkedCodes, and getSelectedData
 * turns those indices back into scans. Because the selection is kept by position, it only has
 * meaning for the list given to the last setData call.
 */
package cz.callario.driver.qr.system

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan

class BarelScanSelectorAdapter : RecyclerView.Adapter<BarelScanSelectorAdapter.ViewHolder>() {
    private val data: MutableList<BarelScan> = mutableListOf()
    private val existingQRCodes: MutableList<String> = mutableListOf()
    /**
     * Holds row indices into data, not QR codes. An index appears at most once, because the click
     * handler removes a present index instead of adding it again.
     */
    private val checkedCodes: MutableList<Int> = mutableListOf()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setData(data: List<BarelScan>, existingQRCodes: List<String>) {
        this.data.clear()
        this.data.addAll(data)

        this.existingQRCodes.clear()
        this.existingQRCodes.addAll(existingQRCodes)

        // The selection must be cleared here, since old indices would point at different scans in
        // the new list.
        checkedCodes.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the scans in list order, not in click order. For example, ticking row 2 and then row
     * 0 yields the scans at indices 0 and 2.
     */
    fun getSelectedData() = data.filterIndexed { index, _ ->
        checkedCodes.contains(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.list_item_barel_scan_checkbox, parent, false
        )

        return ViewHolder(v)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val barelScan = data[position]
        val isExistingQRCode = existingQRCodes.contains(barelScan.qrCode)
        // The tick state comes from checkedCodes, not from the recycled view, so a reused holder
        // shows the correct state.
        val isChecked = checkedCodes.contains(position)

        holder.itemView.apply {
            val vCheck = findViewById<CheckBox>(R.id.vCheckboxBarelScan)

            vCheck.text = barelScan.qrCode
            vCheck.isEnabled = !isExistingQRCode
            vCheck.isChecked = isChecked

            // The listener is on the whole row. A row whose code is in existingQRCodes only shows
            // a toast and is never added to the selection.
            setOnClickListener {
                if (isExistingQRCode) {
                    Toast.makeText(
                        holder.itemView.context, R.string.dialog_qr_codes_is_in_buyout,
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    if (!checkedCodes.contains(position)) {
                        checkedCodes.add(position)
                        vCheck.isChecked = true
                    } else {
                        checkedCodes.remove(position)
                        vCheck.isChecked = false
                    }
                }
            }
        }
    }
}
