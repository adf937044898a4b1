/*
 * Base RecyclerView adapter that keeps its own copy of a list, inflates one layout for every row
 * and leaves row binding to subclasses. Row clicks are published on a subject as the item, its
 * position and the row view, so callers subscribe to itemClicks instead of setting listeners.
 */
package cz.callario.driver.ui.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject

abstract class SimpleListAdapter<T> : RecyclerView.Adapter<SimpleListAdapter.AViewHolder>() {
    private val dataList = mutableListOf<T>()
    protected val data : List<T>
        get() = dataList

    private val clicksSubject = PublishSubject.create<ItemClicked<T>>()

    open fun updateData(data: List<T>?) {
        // Items are copied into the adapter's own list, so later changes to the caller's list
        // don't reach it; null empties the list, and the full refresh redraws every row.
        dataList.clear()
        data?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    fun itemClicks(): PublishSubject<ItemClicked<T>> = clicksSubject

    override fun onBindViewHolder(holder: AViewHolder, position: Int) {
        val model = dataList[position]
        val view = holder.itemView
        bindView(view, model, position)
        // The listener is replaced on every bind, so a recycled view reports the item it was last
        // bound to.
        holder.itemView.setOnClickListener {
            clicksSubject.onNext(ItemClicked(model, position, view))
        }
    }

    protected abstract fun bindView(view: View, item: T, position: Int)

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(getItemLayoutResId(), parent, false)
        return AViewHolder(itemView)
    }

    protected abstract fun getItemLayoutResId() : Int


    class AViewHolder(view : View) : RecyclerView.ViewHolder(view)


    data class ItemClicked<T>(val model : T, val position : Int, val view : View)
}
