/*
 * Supplies the pages for one daily pickup key: a stopover list and, unless list-only mode is on, a
 * summary page. The first tab's title shows the completed and total stopover counts from the last
 * full update, and both start at zero.
 */
package cz.callario.driver.ui.main.dailypickup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cz.callario.driver.app
import cz.callario.driver.R
import cz.callario.driver.ui.main.dailypickup.list.StopoverListFragment
import cz.callario.driver.ui.main.dailypickup.summary.PickupSummaryFragment

class DailyPickupPagerAdapter(
    val dailyPickupKey: Long,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    /**
     * Changing this after the pager is attached needs notifyDataSetChanged, or the pager sees a
     * count mismatch.
     */
    var listOnlyMode = true
    private var completedStopovers = 0
    private var totalStopovers = 0

    fun updateStopoversCount(completed: Int?, total: Int?) {
        // Skips the update unless both counts are present, so the title never pairs an old count
        // with a new one.
        if (completed == null || total == null) return

        completedStopovers = completed
        totalStopovers = total
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> StopoverListFragment.create(dailyPickupKey)
            1 -> PickupSummaryFragment.create(dailyPickupKey)
            else -> throw IllegalStateException("Invalid fragment position requested $position")
        }
    }

    override fun getCount() = if (listOnlyMode) 1 else 2

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> app().getString(R.string.activity_daily_pickup_tab_stopovers, completedStopovers, totalStopovers)
            1 -> app().getString(R.string.activity_daily_pickup_tab_summary)
            else -> throw IllegalStateException("Unknown position $position")
        }
    }
}
