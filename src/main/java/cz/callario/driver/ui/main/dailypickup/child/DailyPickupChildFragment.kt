package cz.callario.driver.ui.main.dailypickup.child

import android.os.Bundle

import cz.callario.driver.ui.base.telnebex.BaseModelFragment

/**
 * Base implementation of a part of user interface displaying data for one daily pickup
 */
internal abstract class DailyPickupChildFragment<M : Any, P : DailyPickupChildPresenter<M>> : BaseModelFragment<M, P>() {

    companion object {
        const val DAILY_PICKUP_KEY = "daily_pickup_key"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter gets the key here, after super.onCreate, so it is set before any later
        // lifecycle callback of this fragment runs.
        presenter.dailyPickupKey = dailyPickupKey
    }

    /**
     * Falls back to -1 when the fragment was created without arguments; a missing key inside
     * existing arguments reads as 0.
     */
    val dailyPickupKey: Long
        get() = arguments?.getLong(DAILY_PICKUP_KEY) ?: -1L
}
