package cz.callario.driver.ui.main.dailypickup.list.stopover.handle

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.SupportFragmentInjector
import com.google.android.material.tabs.TabLayout
import cz.callario.driver.R
import cz.callario.driver.core.ui.base.BaseFragment

/**
 * Handling of one stopover: opens its delivery session ([HandleStopoverViewModel]) and shows the
 * handling tabs of [HandleStopoverPagerAdapter], which read that session. The tabs built on
 * Kodein's fragments take their injector from their parent fragment, so this one is a Kodein
 * injector too.
 */
class HandleStopoverFragment : BaseFragment<HandleStopoverViewModel>(), SupportFragmentInjector {

    override val injector = KodeinInjector()

    override val kodeinComponent: Fragment get() = this

    companion object {
        const val ARG_STOPOVER_KEY = "stopover_key"
        const val ARG_DAILY_PICKUP_KEY = "daily_pickup_key"

        fun create(stopoverKey: Long, dailyPickupKey: Long) = HandleStopoverFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_STOPOVER_KEY, stopoverKey)
                putLong(ARG_DAILY_PICKUP_KEY, dailyPickupKey)
            }
        }
    }

    /**
     * With arguments but no key this reads 0. It reads -1 only when there are no arguments at all.
     */
    private val stopoverKey: Long get() = arguments?.getLong(ARG_STOPOVER_KEY) ?: -1L
    private val dailyPickupKey: Long get() = arguments?.getLong(ARG_DAILY_PICKUP_KEY, -1L) ?: -1L

    override fun getViewModelClass() = HandleStopoverViewModel::class.java

    override fun getLayoutResourceId() = R.layout.fragment_handle_stopover

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set up before super.onCreate, because child fragments restored there take their injector
        // from this fragment.
        initializeInjector()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Torn down before super.onDestroy, while the child fragments still exist.
        destroyInjector()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(R.id.vPager)
        // The child manager makes the tabs owned by this fragment and restored with it.
        pager.adapter = HandleStopoverPagerAdapter(childFragmentManager, requireContext(), stopoverKey, dailyPickupKey)
        view.findViewById<TabLayout>(R.id.vTabs).setupWithViewPager(pager)
    }

    override fun initArguments() {
        // Passes the stopover key from the arguments to the view model.
        viewModel.stopoverKey = stopoverKey
    }

    override fun initListeners() {
    }

    override fun initObservers() {
        // The premise's sources, and so the packages' set-up, run only while it is observed.
        viewModel.premise.observe(this) {}
    }
}
