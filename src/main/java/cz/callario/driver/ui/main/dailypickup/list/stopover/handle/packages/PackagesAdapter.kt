/*
 * Lists products with the booked and counted amounts of their packages at the premise. Each row
 * can be made clickable so a listener can open an edit form. Rows follow the products list. A
 * package is matched to a row by the id of its booked package's product, and its difference is
 * recalculated just before it is shown. Clickability is a single flag for all rows, changed
 * through updateEditable, which redraws only when the flag changes.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise
import cz.callario.driver.util.isNegative
import cz.callario.driver.util.datamodel.recalculateDifference

class PackagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val products = mutableListOf<Product>()
    /**
     * Never indexed by position. It is searched per row by product id, so packages with no listed
     * product are not shown.
     */
    private val packages = mutableListOf<PackageInPremise>()

    /**
     * Read at click time rather than bind time, so a listener set after binding still receives
     * clicks.
     */
    var onPackageClickedListener: OnPackageClickedListener? = null
    /**
     * Starts false, so rows ignore clicks until updateEditable(true) is called.
     */
    private var isClickable: Boolean = false

    /**
     * Same rule as the barcodes adapter: null keeps the current list, so products and packages may
     * arrive in any order; an empty list of packages clears them, an empty list of products keeps
     * the known ones.
     */
    fun update(products: Collection<Product>? = null, packages: Collection<PackageInPremise>? = null) {

        products?.let {
            if (it.isNotEmpty()) {
                this.products.clear()
                this.products.addAll(it)
            }
        }

        packages?.let {
            this.packages.clear()
            // This adds the parameter itself, which is the same collection that was checked for
            // null just above.
            this.packages.addAll(packages)
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_package, parent, false)

        return AViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder) {
            itemView.run {
                // Rows follow products, so each position is valid for this list, while a matching
                // package may be absent.
                val product = products[position]

                val packageInPremise = packages.find { it.bookedPackage?.product?.id == product.id }
                // This runs before difference is read below, so the text and the click use the
                // value after this call.
                packageInPremise?.recalculateDifference()

                // product's name
                findViewById<TextView>(R.id.vProductName).text = product.name

                // package details
                findViewById<TextView>(R.id.vPackagesDetails).text = (
                        if (packageInPremise?.difference == 0 || packageInPremise?.difference == null) {
                            // A missing package, a null difference and a zero difference all take
                            // this branch. The booked amount falls back to 0.
                            resources.getString(
                                R.string.package_row_details_no_difference,
                                packageInPremise?.bookedPackage?.amount ?: 0
                            )
                        } else {
                            // A non-negative difference gets a "+" prefix, and a negative one
                            // passes as is. For example, 3 is shown as "+3" and -2 as -2.
                            resources.getString(
                                R.string.package_row_details_difference,
                                packageInPremise.bookedPackage?.amount ?: 0,
                                packageInPremise.actualCount ?: 0,
                                if (packageInPremise.difference.isNegative()) packageInPremise.difference else "+${packageInPremise.difference}"
                            )
                        })

                // A listener set earlier is removed from a recycled view when this turns false.
                if (this@PackagesAdapter.isClickable) {
                    setOnClickListener {
                        // The second argument is the package's difference, or 0 when no package
                        // matched this product.
                        onPackageClickedListener?.onPackageClicked(product.id, packageInPremise?.difference ?: 0)
                    }
                } else {
                    setOnClickListener(null)
                }
            }
        }
    }

    override fun getItemCount(): Int =
        products.size

    // class definitions
    class AViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnPackageClickedListener {
        /**
         * The adapter passes the row's difference as actualAmount.
         */
        fun onPackageClicked(productId: Long, actualAmount: Int)
    }

    fun updateEditable(isEditable: Boolean) {
        // Setting the same value again skips the full redraw.
        if (isEditable != isClickable) {
            this.isClickable = isEditable
            notifyDataSetChanged()
        }
    }
}
