/*
 * Lists the delivery's sells in a recycler and forwards the adapter's clicks to the presenter. A
 * row click first dispatches the clicked item, then opens NewSellActivity with its product id. A
 * remove click dispatches OnRemoveClicked with the row's deal. The add button opens
 * NewSellActivity with no product. Each ui model replaces the list and switches editing and adding
 * off once the delivery is handled.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.ui.base.telnebex.BaseModelFragment
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell.NewSellActivity

import kotlinx.android.synthetic.main.fragment_handle_sells.*

import org.telnebex.presenter.PresenterFactory

/**
 * Sell tab of the stopover handling: the delivery's sells, editable until the delivery is
 * handled. A row opens the new/edit sell screen, its delete button removes the sell.
 */
class SellFragment : BaseModelFragment<SellUiModel, SellPresenter>() {

    override val presenterClass = SellPresenter::class.java
    override val presenterFactory: PresenterFactory<SellPresenter> by instance()

    override val layoutResourceId: Int = R.layout.fragment_handle_sells

    internal val sellsAdapter = SellsAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vSellsRecycler.layoutManager = LinearLayoutManager(context)
        vSellsRecycler.adapter = sellsAdapter

        disposeWithView {
            // The item is dispatched before the screen opens. A row with no deal or product passes
            // a null id, which opens the screen just as the add button does.
            sellsAdapter.itemClicks().subscribe {
                dispatch(it)
                startActivity(NewSellActivity.newIntent(requireContext(), it.deal?.product?.id))
            }
        }
        disposeWithView {
            sellsAdapter.itemRemoveClicks().subscribe { dispatch(OnRemoveClicked(it.deal)) }
        }

        vAddSellButton.setOnClickListener {
            startActivity(NewSellActivity.newIntent(requireContext(), null))
        }
    }

    override fun onUiModel(uiModel: SellUiModel) {
        // A null or empty list clears the adapter; any other list replaces the rows.
        if (uiModel.sells.isNullOrEmpty()) sellsAdapter.clear() else sellsAdapter.update(uiModel.sells)
        sellsAdapter.updateEditable(!uiModel.isHandled)
        vAddSellButton.isEnabled = !uiModel.isHandled
    }
}
