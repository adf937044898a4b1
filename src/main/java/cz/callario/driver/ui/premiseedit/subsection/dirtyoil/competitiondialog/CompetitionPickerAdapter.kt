/*
 * Shows competitions as single-line text rows in a RecyclerView and reports row taps as a stream.
 * updateData replaces the whole contents and redraws. Each bound row pushes its Competition into
 * one shared subject, which itemClicks exposes.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil.competitiondialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cz.callario.driver.datamodel.persisted.remote.registers.Competition

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class CompetitionPickerAdapter : RecyclerView.Adapter<CompetitionPickerAdapter.OilKindViewHolder>() {

    private val competitions = mutableListOf<Competition>()
    /**
     * PublishSubject keeps nothing, so taps made before anyone subscribes to itemClicks are lost.
     */
    private val clickSubject = PublishSubject.create<Competition>()

    fun updateData(competitions: List<Competition>?) {
        this.competitions.clear()
        // A null list leaves the adapter empty, the same as an empty list.
        if (competitions != null) {
            this.competitions.addAll(competitions)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OilKindViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(
                        android.R.layout.simple_list_item_1,
                        parent,
                        false)
        return OilKindViewHolder(view)
    }

    override fun onBindViewHolder(holder: OilKindViewHolder, position: Int) {
        val item = competitions[position]
        // The cast holds because android.R.layout.simple_list_item_1 has a TextView as its root.
        // The listener is set again on every bind, so a recycled row emits its current item.
        holder.itemView.run {
            (this as TextView).text = item.name
            setOnClickListener{
                clickSubject.onNext(item)
            }
        }
    }

    override fun getItemCount(): Int = competitions.size

    fun itemClicks(): Observable<Competition> = clickSubject

    class OilKindViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
