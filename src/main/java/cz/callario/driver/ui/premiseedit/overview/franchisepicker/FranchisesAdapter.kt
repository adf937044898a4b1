/*
 * Shows franchises as single-line text rows and turns taps into a stream. Callers replace the
 * whole list through updateData and observe itemClicks, and each bound row pushes its franchise
 * into one shared subject.
 */
package cz.callario.driver.ui.premiseedit.overview.franchisepicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cz.callario.driver.datamodel.persisted.remote.registers.Franchise

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class FranchisesAdapter : RecyclerView.Adapter<FranchisesAdapter.AViewHolder>() {

    private val franchises = mutableListOf<Franchise>()
    /**
     * A PublishSubject emits only to current subscribers, so taps made before anyone subscribes
     * are lost.
     */
    private val clickSubject = PublishSubject.create<Franchise>()

    /**
     * A null list just clears the rows. The full-set change notice makes the RecyclerView rebind
     * every visible row.
     */
    fun updateData(franchises: List<Franchise>?) {
        this.franchises.clear()
        franchises?.let { this.franchises.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AViewHolder =
            LayoutInflater.from(parent.context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false)
                    .let { AViewHolder(it) }

    override fun onBindViewHolder(holder: AViewHolder, position: Int) {
        // The cast holds because the root of simple_list_item_1 is a TextView.
        franchises[position].let { franchise ->
            (holder.itemView as TextView).text = franchise.name
            // The listener is set again on each bind, so a recycled row emits the franchise now at
            // its position.
            holder.itemView.setOnClickListener { clickSubject.onNext(franchise) }
        }

    }

    override fun getItemCount() = franchises.size

    fun itemClicks(): Observable<Franchise> = clickSubject

    class AViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
