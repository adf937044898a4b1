/*
 * Each UI model redraws the whole tab: the progress bar, the adapter's currency, rows and
 * editability, and the total line. Row clicks open the buyout editor for the clicked product at
 * the premise of the current model, and that subscription lives only as long as the view. The
 * total is summed here from the delivery's deals and handed with the limit to the total view,
 * whose limit listener shows a toast.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.ui.base.telnebex.BaseModelFragment
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout.NewBuyoutActivity
import cz.callario.driver.util.view.currencyEnum

import kotlinx.android.synthetic.main.fragment_handle_buyouts.*

import org.telnebex.presenter.PresenterFactory

import java.math.BigDecimal

/**
 * Buyout tab of the stopover handling: the premise's buyout products with the delivery's deals
 * and their total against the session's buyouts limit. A product opens the new/edit buyout screen.
 */
class BuyoutFragment : BaseModelFragment<BuyoutUiModel, BuyoutPresenter>() {

    override val presenterClass = BuyoutPresenter::class.java
    override val presenterFactory: PresenterFactory<BuyoutPresenter> by instance()

    override val layoutResourceId: Int = R.layout.fragment_handle_buyouts

    internal val buyoutsAdapter = BuyoutsAdapter()

    /**
     * Last total and limit that were checked; null before the first model, which therefore always
     * triggers a check.
     */
    private var checkedTotal: Pair<BigDecimal?, BigDecimal?>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vBuyoutsRecycler.layoutManager = LinearLayoutManager(context)
        vBuyoutsRecycler.adapter = buyoutsAdapter

        vTotalCost.setOnLimitExceededListener {
            Toast.makeText(requireContext(), R.string.fragment_handle_buyouts_limit_exceeded, Toast.LENGTH_LONG).show()
        }

        disposeWithView {
            buyoutsAdapter.itemClicks().subscribe {
                // -1 is passed while no premise is loaded.
                startActivity(NewBuyoutActivity.newIntent(requireContext(), it.productId, viewModel?.premise?.key ?: -1L))
            }
        }
    }

    override fun onUiModel(uiModel: BuyoutUiModel) {
        vBuyoutsProgress.visibility = if (uiModel.isLoading) View.VISIBLE else View.GONE

        val currency = uiModel.premise.currencyEnum()
        buyoutsAdapter.setCurrency(currency)
        buyoutsAdapter.update(uiModel.products, uiModel.delivery?.buyout, uiModel.premise?.productPrices)
        // Rows are editable only while a delivery exists and is not handled.
        buyoutsAdapter.updateEditable(uiModel.delivery != null && uiModel.delivery.state != Delivery.STATE_HANDLED)

        // Sum of amount times price over the deals; for deals 2 × 10 and 3 × 5 it is 35. Null when
        // there is no delivery or no buyout list, zero for an empty list.
        val sum = uiModel.delivery?.buyout
                ?.fold(BigDecimal.ZERO) { total, deal -> total + deal.amount * deal.price }
        // Null when there is no session config or it has no buyouts limit.
        val limit = uiModel.sessionConf?.buyoutsLimit?.toBigDecimal()
        vTotalCost.setData(sum, limit, currency)
        // Warned once per new total or limit, not on every model
        if (checkedTotal != sum to limit) {
            checkedTotal = sum to limit
            vTotalCost.checkLimit()
        }
    }
}
