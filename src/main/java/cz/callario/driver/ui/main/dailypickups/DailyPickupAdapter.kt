/*
 * Binds each DailyPickup to one row of a simple list. Each bind looks up the row's views and fills
 * them from the item: the route name, the icon's visibility, a date label, a state label and a
 * stopover count. The date label's style and the state label's colour are picked from the pickup's
 * timestamp and state.
 */
package cz.callario.driver.ui.main.dailypickups

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.stateStringRes
import cz.callario.driver.ui.base.adapter.SimpleListAdapter
import cz.callario.driver.util.formatDate
import cz.callario.driver.util.isToday
import cz.callario.driver.util.view.gone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * The base adapter inflates this layout for every row and calls bindView with the row's view, item
 * and position.
 */
internal class DailyPickupAdapter : SimpleListAdapter<DailyPickup>() {
    override fun getItemLayoutResId() = R.layout.fragment_pickup_list_item_daily_pickup

    override fun bindView(view: View, item: DailyPickup, position: Int) {

        //route
        view.findViewById<TextView>(R.id.vPickupRoute).text = item.route?.name

        //icon
        view.findViewById<ImageView>(R.id.vPickupIcon).gone = !item.createdInApp

        // Reads the timestamp as an instant in the UTC zone. The same DateTime then feeds both the
        // date text and the style choice, so they cannot disagree.
        val pickupDate = DateTime(item.timestamp, DateTimeZone.UTC)

        //date
        view.findViewById<TextView>(R.id.vPickupDate).apply {
            // If formatDate returns null, the safe call leaves the text null.
            text = pickupDate.formatDate()?.toUpperCase()
            setTextAppearance(
                    view.context,
                    when {
                        // The today check runs first, so a pickup later today takes the today
                        // style rather than the future one.
                        pickupDate.isToday() -> R.style.Widget_CallaRio_DailyPickupsScreen_Item_TodayDateTextAppearence
                        pickupDate.isAfterNow -> R.style.Widget_CallaRio_DailyPickupsScreen_Item_FutureDateTextAppearence
                        // A timestamp that is neither after nor before now falls through to the
                        // past style anyway.
                        pickupDate.isBeforeNow -> R.style.Widget_CallaRio_DailyPickupsScreen_Item_PastDateTextAppearence
                        else -> R.style.Widget_CallaRio_DailyPickupsScreen_Item_PastDateTextAppearence
                    }
            )
        }

        //state
        view.findViewById<TextView>(R.id.vPickupState).apply {
            // When stateStringRes is null, the label is set to empty text rather than null.
            text = item.stateStringRes?.let(view.context::getString).orEmpty()
            // Only the three known states map to a colour. Any other state value throws, which
            // fails the bind for that row.
            setTextColor(view.context.resources.getColor(when (item.state) {
                DailyPickup.STATE_IN_PROGRESS -> R.color.accent_color
                DailyPickup.STATE_CLOSED -> R.color.text_disabled
                DailyPickup.STATE_NEW -> R.color.text_primary
                else -> throw RuntimeException()
            }))
        }

        //stopovers
        item.stopovers.size.let { count ->
            view.findViewById<TextView>(R.id.vPickupStops).text = with(view.context.resources) {
                // The count is passed twice: first to pick the plural form, then as the format
                // argument. For example, 1 stopover uses the singular form, and 0 uses whatever
                // form the locale defines for zero.
                getQuantityString(R.plurals.fragment_dailypickups_item_stopover, count, count)
            }
        }
    }
}
