/*
 * Shows one row per product, paired with that product's buyout deal if one exists, as amount times
 * price plus an optional currency suffix. Products, buyouts and premise prices arrive through
 * update, and single deals are merged through editBuyout. Each of these, like setCurrency and a
 * real change in updateEditable, rebinds every row. Rows and deals are matched by product id on
 * every bind, so the two lists need not share order or length. While rows are clickable, a tap
 * emits a BuyoutClicked on the subject that itemClicks exposes.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseProductPrice
import cz.callario.driver.model.localization.datamodel.PremiseCurrency
import cz.callario.driver.util.toBigDecimalOrZero
import cz.callario.driver.util.toSimpleString

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.math.BigDecimal

import timber.log.Timber

class BuyoutsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Sets the row count and order: each row is one product.
     */
    private val products : MutableList<Product> = mutableListOf()
    private val buyouts : MutableList<Deal> = mutableListOf()
    private var currency : PremiseCurrency? = null
    private var isClickable : Boolean = false

    private val clickSubject : PublishSubject<BuyoutClicked> = PublishSubject.create()

    /**
     * Hands out the adapter's own mutable list, so later changes from update or editBuyout show up
     * in it.
     */
    fun getBuyouts() : List<Deal> {
        return buyouts
    }

    fun setCurrency(currency: PremiseCurrency?){
        this.currency = currency
        notifyDataSetChanged()
    }

    fun editBuyout(deal: Deal) {
        // Matches on product id; a deal whose product or id is null matches the first buyout whose
        // product id is also null.
        val buyout = buyouts.find { it.product?.id == deal.product?.id }

        buyout?.apply {
            this.amount = deal.amount
            this.price = deal.price
        } ?: run {
            buyouts.add(deal)
        }

        notifyDataSetChanged()
    }

    fun update(
        products : Collection<Product>? = null,
        buyouts : Collection<Deal>? = null,
        premiseProductPrices : Collection<PremiseProductPrice>? = null
    ) {
        // Null or empty input leaves the stored list as it was, so update cannot clear products or
        // buyouts.
        if (products?.isNotEmpty() == true) {
            this.products.clear()
            this.products.addAll(products)
        }

        if (buyouts?.isNotEmpty() == true) {
            this.buyouts.clear()
            this.buyouts.addAll(buyouts)
        }

        if (premiseProductPrices?.isNotEmpty() == true) {
            premiseProductPrices.forEach { preProductPrice ->

                val product = this.products.firstOrNull { product ->
                    product.id == preProductPrice.product?.id
                }

                val buyout = this.buyouts.firstOrNull { buyout ->
                    buyout.product?.id == preProductPrice.product?.id
                }

                // This runs after both lists are replaced, so the new ones are used. A product
                // with a buyout priced 12.50 gets the default price "12.50"; otherwise it takes
                // the premise price.
                product?.defaultPrice = buyout?.price?.toString() ?: preProductPrice.price
            }
        }

        this.notifyDataSetChanged()
    }

    fun itemClicks() : Observable<BuyoutClicked> = clickSubject

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.fragment_handle_buyouts_list_item,
            parent,
            false
        )
        return AViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val product = products[position]
        val buyout = buyouts.firstOrNull { it.product?.id == product.id }

        view.findViewById<TextView>(R.id.vBuyoutName).text = product.name

        val details = view.findViewById<TextView>(R.id.vBuyoutDetails)
        val detailsText = buyout?.let {
            "${it.amount.toSimpleString()} x ${it.price.toSimpleString()}"
        } ?: "0.00 x ${product.defaultPrice}"

        details.text = currency?.let { "$detailsText $it" } ?: detailsText

        if (isClickable) {
            view.setOnClickListener {
                clickSubject.onNext(BuyoutClicked(product.id, buyout?.price ?: product.defaultPrice.toBigDecimalOrZero(), BigDecimal.ZERO, buyout))
            }
        } else {
            // Cleared explicitly because rows are recycled and may still hold a listener from an
            // earlier clickable bind.
            view.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int = products.size

    fun updateEditable(isEditable: Boolean) {
        Timber.v("Edit disable: $isEditable")
        if (isEditable != isClickable) {
            isClickable = isEditable
            notifyDataSetChanged()
        }
    }

    class AViewHolder(view: View) : RecyclerView.ViewHolder(view)
    data class BuyoutClicked(val productId : Long, val defaultPrice : BigDecimal, val defaultAmount : BigDecimal, val deal : Deal?)
}
