package cz.callario.driver.ui.pickpremise

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.LocationAware
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.ui.base.adapter.SimpleListAdapter
import cz.callario.driver.util.formatDistance
import cz.callario.driver.util.view.gone
import kotlin.math.ceil

/**
 * Binds each premise row: color strip, name, optional distance and full address.
 */
class PremiseWithLocationAdapter :
    SimpleListAdapter<LocationAware<out Premise>>() {

    override val itemLayoutResId: Int = R.layout.activity_pick_premise_item_premise

    override fun bindView(view: View, item: LocationAware<out Premise>, position: Int) {

        // Destructures the LocationAware into the premise and its nullable distance.
        val (premise, distance) = item
        // Premises without a color code get a transparent background
        view.findViewById<View>(R.id.vPremiseColor)
            .setBackgroundColor(premise.color?.colorCode?.let(Color::parseColor) ?: 0)
        view.findViewById<TextView>(R.id.vPremiseName).text = premise.name
        // Rows without a known distance hide the distance view rather than show stale text.
        view.findViewById<TextView>(R.id.vPremiseDistance).gone = distance == null
        // Recycled views must have their text reset only when a distance exists; the hidden view
        // keeps old text harmlessly.
        if (distance != null) {
            // Rounds up before formatting, so 12.1 becomes 13.0.
            view.findViewById<TextView>(R.id.vPremiseDistance).text = ceil(distance.toDouble())
                .formatDistance(view.context)
        }
        view.findViewById<TextView>(R.id.vPremiseAddress).text = premise.fullAddress

    }

}
