/*
 * Shows a RecyclerView list of Bluetooth devices, each paired with an optional PrinterType, and
 * passes taps to one registered listener. Callers fill the list with setItems, addItem or
 * clearItems, and each of these changes the backing list and then notifies the adapter.
 * onBindViewHolder writes the name and type into a row and stores the pair on the holder. The
 * holder's click handler then forwards that pair.
 */
package cz.callario.driver.ui.bluetoothprinter

import android.bluetooth.BluetoothDevice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.callario.driver.R
import cz.callario.driver.applicationContext
import cz.callario.driver.model.printing.datamodel.PrinterType
import kotlin.Pair

class BluetoothDevicesAdapter : RecyclerView.Adapter<BluetoothDevicesAdapter.ViewHolder>() {

    private val listOfDevices = ArrayList<Pair<BluetoothDevice, PrinterType?>>()

    interface OnItemClickListener {
        fun onItemClick(item: Pair<BluetoothDevice, PrinterType?>)
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun clearItems() {
        listOfDevices.clear()
        notifyDataSetChanged()
    }

    fun addItem(item: Pair<BluetoothDevice, PrinterType?>) {
        // Read before adding, so it is the new item's position: with 3 items, the new one lands at
        // index 3.
        val index = itemCount
        listOfDevices.add(item)
        notifyItemInserted(index)
    }

    fun setItems(items: List<Pair<BluetoothDevice, PrinterType?>>) {
        listOfDevices.clear()
        listOfDevices.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listOfDevices[position]
        holder.item = item
        holder.itemView.apply {
            findViewById<TextView>(R.id.vLabelPrinterName).text = item.first.name
            // A null type shows as "(null)", because a Kotlin string template renders null that
            // way.
            findViewById<TextView>(R.id.vLabelPrinterType).text = "(${item.second?.name})"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(applicationContext()).inflate(R.layout.list_item_bluetooth_device_row, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set on each bind, so a recycled holder reports the row it now shows; it stays null until
         * first bound.
         */
        var item: Pair<BluetoothDevice, PrinterType?>? = null

        init {
            itemView.setOnClickListener {
                // A tap does nothing unless a listener is set and the holder has been bound.
                onItemClickListener ?: return@setOnClickListener
                item ?: return@setOnClickListener
                onItemClickListener?.onItemClick(item!!)
            }
        }
    }

    override fun getItemCount(): Int {
        return listOfDevices.size
    }
}
