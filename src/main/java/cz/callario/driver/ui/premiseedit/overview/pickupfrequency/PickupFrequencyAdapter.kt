/*
 * Lists pickup frequencies as single-line text rows and exposes taps as an observable. updateData
 * replaces the backing list wholesale, and onBindViewHolder wires each row to push its frequency
 * into one shared subject that itemClicks returns.
 */
package cz.callario.driver.ui.premiseedit.overview.pickupfrequency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cz.callario.driver.datamodel.persisted.remote.registers.PickupFrequency

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class PickupFrequencyAdapter : RecyclerView.Adapter<PickupFrequencyAdapter.PickupFrequencyViewHolder>() {

    private val pickupFrequencies = mutableListOf<PickupFrequency>()
    private val clickSubject = PublishSubject.create<PickupFrequency>()

    /**
     * Passing null leaves the list empty rather than keeping the old entries. notifyDataSetChanged
     * rebinds every visible row.
     */
    fun updateData(pickupFrequencies: List<PickupFrequency>?) {
        this.pickupFrequencies.clear()
        pickupFrequencies?.let { this.pickupFrequencies.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickupFrequencyViewHolder =
            LayoutInflater.from(parent.context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false)
                    .let { PickupFrequencyViewHolder(it) }

    override fun onBindViewHolder(holder: PickupFrequencyViewHolder, position: Int) {
        pickupFrequencies[position].let { pickupFrequency ->
            (holder.itemView as TextView).text = pickupFrequency.name
            // The listener is rebound on every bind, so a recycled view reports the frequency it
            // currently shows.
            holder.itemView.setOnClickListener { clickSubject.onNext(pickupFrequency) }
        }

    }

    override fun getItemCount() = pickupFrequencies.size

    /**
     * Subscribers see only clicks after they subscribe.
     */
    fun itemClicks(): Observable<PickupFrequency> = clickSubject

    class PickupFrequencyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
