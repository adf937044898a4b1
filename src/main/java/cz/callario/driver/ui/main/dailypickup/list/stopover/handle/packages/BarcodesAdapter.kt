/*
 * Shows the barrel scans of a delivery as numbered rows. Each row shows the scan's code and, when
 * a product with the scan's product id is known, that product's package size and unit. Scans and
 * products are held in two lists that are filled separately through update. The row count follows
 * the scans alone, so products only add detail to rows.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan

class BarcodesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Sets the row count and order. Row i shows the i-th scan.
     */
    private val barelScans = mutableListOf<BarelScan>()
    /**
     * Used only as a lookup table by product id. Its order and size do not affect the rows.
     */
    private val products = mutableListOf<Product>()

    /**
     * A null argument leaves that list as it was, so the two lists can arrive separately; an empty
     * list of scans clears the shown rows, while an empty list of products keeps the known ones.
     */
    fun update(barelScans: Collection<BarelScan>? = null, products: Collection<Product>? = null) {

        barelScans?.let {
            this.barelScans.clear()
            this.barelScans.addAll(it)
        }

        products?.let {
            if (it.isNotEmpty()) {
                this.products.clear()
                this.products.addAll(it)
            }
        }

        // Every row is redrawn even when only one list was passed, because a new products list can
        // change the bulk text of any row.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        AViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.fragment_handle_packages_list_item,
                parent, false
            )
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder) {
            itemView.run {
                // update view
                val barelScan = barelScans[position]
                // This is a linear search per bound row. If no product matches, the bulk text is
                // not set in this call.
                val product = products.find { it.id == barelScan.productId }

                // index
                findViewById<TextView>(R.id.vBarcodePosition).text =
                    "${position + 1}."

                // barcode
                findViewById<TextView>(R.id.vBarcodeValue).text =
                    barelScan.qrCode

                // package bulk
                product?.let {
                    // For example, a package size of 50 and a unit of l give "50 l".
                    findViewById<TextView>(R.id.vPackageBulk).text =
                        "${it.packageSize} ${it.unit}"
                }

                // date added
                findViewById<TextView>(R.id.vBarcodeDay).text =
                    "Dnes"
            }
        }
    }

    /**
     * The count comes from the scans only. With products known but no scans, the list is empty.
     */
    override fun getItemCount(): Int =
        barelScans.size

    // class definitions
    class AViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
