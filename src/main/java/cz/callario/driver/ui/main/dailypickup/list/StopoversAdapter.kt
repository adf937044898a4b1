/*
 * Binds stopover rows in a list. updateData reorders incoming items so that stopovers with a
 * delivery timestamp come first, earliest first, followed by the rest. It also stores in
 * dividerPosition the index where the first group ends. bindView then fills each row with its
 * number, premise colour, distance, address, delivery state, note and submission status, and shows
 * the divider only on that boundary row.
 */
package cz.callario.driver.ui.main.dailypickup.list

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView

import androidx.core.content.ContextCompat

import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.LocationAware
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.ui.base.adapter.SimpleListAdapter
import cz.callario.driver.ui.premiseedit.PremiseEditActivity
import cz.callario.driver.util.ExceptionUtils
import cz.callario.driver.util.formatDistance
import cz.callario.driver.util.view.gone
import cz.callario.driver.util.view.visible

import kotlinx.android.synthetic.main.fragment_stopover_list_item_stopover.view.*

class StopoversAdapter() : SimpleListAdapter<LocationAware<Stopover>>() {

    override fun getItemLayoutResId(): Int = R.layout.fragment_stopover_list_item_stopover
    // Index of the last row with a delivery timestamp; updateData writes it and bindView reads it
    // to place the single divider.
    var dividerPosition: Int = 0

    override fun bindView(view: View, item: LocationAware<Stopover>, position: Int) {
        val model = item.model
        // Rows whose model reports invalid are left without any binding.
        if(!model.isValid()) return
        view.run {
            // Numbering is 1-based, so position 0 shows "1.".
            vRecordNumber.text = "${position + 1}."
            // A colour code from the premise colours the number's background; a missing premise or
            // colour falls back to white.
            vRecordNumber.setBackgroundColor(model.premise?.color?.run {
                Color.parseColor(colorCode)
            } ?: Color.WHITE)
            val primiseName = model.premise?.name
                    vRecordTitle.text = primiseName
            vPremiseDistance.gone = item.distance == null
            item.distance?.let {
                // Distance is rounded up before formatting, so 12.3 becomes 13.0.
                val distance = Math.ceil((it.toFloat()).toDouble())
                vPremiseDistance.text = distance.formatDistance(context)
            }
            vPremiseAddress.text = model.premise?.fullAddress
            // Only the HANDLED and SKIPPED states replace the plain title with a coloured label
            // plus the name; any other state, or no delivery, keeps the plain name.
            when(model.delivery?.state) {
                "HANDLED" -> {
                    val iconColorText = createTextWithHtmlColor(view, context
                            .getString(R.string.model_delivery_state_handled)
                            .toUpperCase(), R.color.validation_valid)
                    val nameText = createTextWithHtmlColor(view, " - ${primiseName}", android.R.color.primary_text_light)
                    vRecordTitle.setText(fromHtml(iconColorText + nameText), TextView.BufferType.SPANNABLE)
                }
                "SKIPPED" -> {
                    // Skipped rows append the text for the delivery's exception reason after the
                    // skipped label, all in red.
                    val iconColorText = createTextWithHtmlColor(view, context
                            .getString(R.string.model_delivery_state_skipped)
                            .toUpperCase() + " - " + context.getString(ExceptionUtils.getExceptionString(model.delivery?.exceptionReason))
                            , R.color.red)
                    val nameText = createTextWithHtmlColor(view, " - ${primiseName}", android.R.color.primary_text_light)
                    vRecordTitle.setText(fromHtml(iconColorText + nameText), TextView.BufferType.SPANNABLE)
                }
            }
            view.findViewById<TextView>(cz.callario.driver.R.id.vPremiseNote).run {
                val note = model.dispatcherNote
                // Empty or null notes hide the note view entirely.
                if (note != null && note.isNotEmpty()) {
                    text = note
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            vRecordAction.setOnClickListener {
                val popupMenu = PopupMenu(context, vRecordAction).apply {
                    inflate(cz.callario.driver.R.menu.pickup_record_actions_menu)
                }
                // Every menu item opens the premise edit screen; checkNotNull throws
                // IllegalStateException if the premise has no key.
                popupMenu.setOnMenuItemClickListener {
                    context.startActivity(PremiseEditActivity.editPremiseForm(context,
                            checkNotNull(model.premise?.key)))
                    true
                }
                popupMenu.show()
            }


            // A null delivery also counts as not NOT_HANDLED, so the status label shows then too.
            vRecordSendState.visible = model.delivery?.state != "NOT_HANDLED"
            if(model.deliveredToDispecer) {
                vRecordSendState.setTextColor(ContextCompat.getColor(context, R.color.validation_valid))
                vRecordSendState.text = context.getString(R.string.model_delivery_state_submitted)
            } else {
                vRecordSendState.setTextColor(ContextCompat.getColor(context, R.color.orange))
                vRecordSendState.text = context.getString(R.string.model_delivery_state_waiting_for_submit)
            }
            val divider = view.findViewById<View>(R.id.vStopoverDivider)
            // Only the boundary row shows the divider; other rows hide it explicitly because views
            // are reused.
            if (dividerPosition == position) {
                divider.visibility = View.VISIBLE
            } else {
                divider.visibility = View.GONE
            }
        }
    }

    private fun createTextWithHtmlColor(view: View, text: String, color: Int) =
            ContextCompat.getColor(view.context, color).let {
                // "%X" prints the ARGB colour as hex, and dropping two characters removes the
                // alpha byte for opaque colours, e.g. FF112233 becomes 112233.
                val hexColor = String.format("%X", it).substring(2)
                String.format("<font color=\"#%s\">%s</font>", hexColor, text)
            }

    fun fromHtml(html: String): Spanned {
        val result: Spanned
        // Android N and later need the flagged overload, so older versions fall back to the
        // deprecated one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            result = Html.fromHtml(html)
        }
        return result
    }

    // With two timestamped and three untimestamped items, the list becomes those two sorted by
    // timestamp, then the three, and dividerPosition is 1. With none timestamped, dividerPosition
    // is -1 and no row shows a divider. Null data passes an empty list and leaves dividerPosition
    // unchanged.
    override fun updateData(data: List<LocationAware<Stopover>>?) {
        val handled = data?.filter { it.model.delivery?.timestamp != null }?.sortedBy {
            it.model.delivery?.timestamp
        }
        val notHandled = data?.filter { it.model.delivery?.timestamp == null }
        val orderedStopovers = arrayListOf<LocationAware<Stopover>>()
        if (handled != null && notHandled != null) {
            orderedStopovers.addAll(handled)
            orderedStopovers.addAll(notHandled)
            dividerPosition = handled.size - 1
        }
        super.updateData(orderedStopovers)
    }
}
