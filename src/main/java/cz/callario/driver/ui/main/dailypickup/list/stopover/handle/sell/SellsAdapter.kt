/*
 * Shows sell deals as list rows and reports user actions as Rx streams. update and clear replace
 * the backing deals list and redraw every row, and onBindViewHolder fills each row with the
 * product name, amount and price. When updateEditable turns editing on, each row shows a delete
 * button and accepts taps. A row tap emits SellClicked on itemClicks. A delete tap removes the
 * deal, then emits SellRemoveClicked on itemRemoveClicks, then redraws. The deals list is public,
 * so changes made to it from outside appear only after the next notify.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.util.toSimpleString
import cz.callario.driver.util.android.vectorDrawable

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.list_item_sell_row.view.*

import timber.log.Timber

class SellsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val deals: MutableList<Deal> = mutableListOf()
    private val clickSubject: PublishSubject<SellClicked> = PublishSubject.create()
    internal val clickRemoveSubject: PublishSubject<SellRemoveClicked> = PublishSubject.create()

    /**
     * Starts false, so rows stay read-only until updateEditable(true) is called.
     */
    private var isClickable = false

    class SellRowViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = SellRowViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_sell_row, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.let { view ->
            deals[position].let { deal ->

                view.vProductName.text = deal.product?.name

                view.vSellDetails.text = "${deal.amount.toSimpleString(0)} x ${deal.price.toPlainString()}"

                view.vDeleteProductButton.apply {
                    setImageDrawable(view.vectorDrawable(R.drawable.ic_close_circle))

                    setOnClickListener {
                        deals.removeAt(position)
                        clickRemoveSubject.onNext(SellRemoveClicked(deal))
                        notifyDataSetChanged()
                    }

                    visibility = if (isClickable) View.VISIBLE else View.GONE
                }

                // The else branch clears the listener because holders are reused, so a recycled
                // row must not keep a tap handler from an editable state.
                if (isClickable) view.setOnClickListener { clickSubject.onNext(SellClicked(deals[position])) }
                else view.setOnClickListener(null)
            }
        }
    }

    override fun getItemCount(): Int = deals.size

    data class SellRemoveClicked(val deal: Deal?)

    fun itemClicks(): Observable<SellClicked> = clickSubject
    fun itemRemoveClicks(): Observable<SellRemoveClicked> = clickRemoveSubject

    fun update(sells: Collection<Deal>? = null) {
        // A null or empty argument keeps the current deals but still redraws, so emptying the list
        // needs clear instead.
        if (!sells.isNullOrEmpty()) {
            deals.clear()
            deals.addAll(sells)
        }

        notifyDataSetChanged()
    }

    fun clear() {
        deals.clear()
        notifyDataSetChanged()
    }

    fun updateEditable(isEditable: Boolean) {

        Timber.v("Edit disable: $isEditable")

        with(isEditable) {
            // Redraws only when the flag really changes, so repeated calls with the same value do
            // nothing.
            if (this != isClickable) {
                isClickable = isEditable
                notifyDataSetChanged()
            }
        }
    }
}
