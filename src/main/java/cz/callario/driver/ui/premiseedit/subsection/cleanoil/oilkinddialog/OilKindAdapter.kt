/*
 * Shows oil kinds as single-line text rows in a RecyclerView and turns row taps into a stream of
 * the tapped OilKind. updateData replaces the whole list and redraws every row, and itemClicks
 * exposes the subject that each bound row's click listener feeds.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil.oilkinddialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.callario.driver.datamodel.persisted.remote.registers.OilKind
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class OilKindAdapter : RecyclerView.Adapter<OilKindAdapter.OilKindViewHolder>() {
    private val oilKinds = mutableListOf<OilKind>()
    /**
     * A PublishSubject replays nothing, so only subscribers present at tap time receive a click.
     */
    private val clickSubject = PublishSubject.create<OilKind>()

    fun updateData(oilKinds: List<OilKind>?) {
        this.oilKinds.clear()
        // A null list leaves the adapter empty rather than keeping the old rows.
        oilKinds?.let { this.oilKinds.addAll(it) }
        notifyDataSetChanged()
    }

    fun itemClicks(): Observable<OilKind> = clickSubject

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OilKindViewHolder {
        val view = LayoutInflater.from(parent.context)
              .inflate(android.R.layout.simple_list_item_1, parent, false)

        return OilKindViewHolder(view)
    }

    override fun onBindViewHolder(holder: OilKindViewHolder, position: Int) {
        val item = oilKinds[position]
        (holder.itemView as TextView).text = item.name
        // The listener is set on every bind, so a recycled row reports the kind it now shows.
        holder.itemView.setOnClickListener { clickSubject.onNext(item) }
    }

    override fun getItemCount(): Int = oilKinds.size

    class OilKindViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
