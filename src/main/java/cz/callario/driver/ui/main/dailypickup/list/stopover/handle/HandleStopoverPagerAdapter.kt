/*
 * Supplies the stop-handling screen's tabs to a fragment pager. For the same position, getItem
 * builds the page's fragment and getPageTitle resolves that page's string resource title through
 * the held context. Positions 0 to 4 are the only valid ones, and both lookups throw
 * IllegalArgumentException for any other position. The adapter holds the stop and daily pickup
 * keys only so it can pass them to the info page.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cz.callario.driver.R
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.BuyoutFragment
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.PackagesFragment
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored.PrintFragment
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.SellFragment
import cz.callario.driver.ui.main.dailypickup.list.stopover.stopoverinfo.StopoverInfoFragment

class HandleStopoverPagerAdapter(fm: FragmentManager, val context: Context, val stopoverKey: Long, val dailyPickupKey: Long) : FragmentPagerAdapter(fm) {

	override fun getItem(position: Int): Fragment {
		return when (position) {
			// The info page gets this stop's keys and takes the premise photo; the other pages take no
			// arguments.
			0 -> StopoverInfoFragment.create(stopoverKey, dailyPickupKey, true)
			1 -> BuyoutFragment()
			2 -> SellFragment()
			3 -> PackagesFragment()
			4 -> PrintFragment()
			else -> throw IllegalArgumentException()
		}
	}

	/**
	 * This must equal the number of branches in getItem and getPageTitle, or the pager will
	 * request a position that throws.
	 */
	override fun getCount(): Int {
		return 5
	}

	override fun getPageTitle(position: Int): CharSequence {
		val pageTitleId = when (position) {
			0 -> R.string.activity_handle_stopover_tab_info
			1 -> R.string.activity_handle_stopover_tab_buyout
			2 -> R.string.activity_handle_stopover_tab_sell
			3 -> R.string.activity_handle_stopover_tab_packages
			4 -> R.string.activity_handle_stopover_tab_print
			else -> throw IllegalArgumentException()
		}
		return context.getString(pageTitleId)
	}
}
