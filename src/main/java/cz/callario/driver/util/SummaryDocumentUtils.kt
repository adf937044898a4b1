package cz.callario.driver.util

import android.content.Context

import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery

import java.text.DateFormat
import java.util.Calendar

object SummaryDocumentUtils {

    /**
     * Compute summary deals served first date
     * @param context context for translations
     * @param dateFormat droid specific formatter for date formation
     * @param deliveries deliveries to count over
     * @return String containing first date a delivery was handled or the login label if no delivery was handled
     */
    fun getFirstServedDateString(context: Context,
                         dateFormat: DateFormat,
                         deliveries: Array<Delivery>): String {
        var firstServedDate = Calendar.getInstance()
        // One year ahead is a sentinel later than any real delivery, so the first handled one
        // replaces it.
        firstServedDate.add(Calendar.YEAR, 1)

        // Kept as a copy so an unchanged date can be detected after the loop.
        val loginDate = firstServedDate.clone() as Calendar

        deliveries.forEach {
            if (it.state == "HANDLED") {
                val dealDate = Calendar.getInstance()
                dealDate.time = it.timestamp?.toDate() ?: return@forEach
                if (dealDate.before(firstServedDate)) {
                    firstServedDate = dealDate
                }
            }
        }

        // Still equal means no handled delivery was earlier than the sentinel, so the login label
        // is shown.
        return if (firstServedDate == loginDate)
            context.getString(R.string.label_login)
        else dateFormat.format(firstServedDate.time)
    }
}
