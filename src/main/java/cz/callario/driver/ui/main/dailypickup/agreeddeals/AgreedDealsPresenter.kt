/*
 * Watches one daily pickup and the full product list, and totals each product's agreed amounts
 * into the UI model. Each ViewStarted subscribes afresh, and the stream ends when the view stops.
 * The stream reads dailyPickupKey at ViewStarted, so setDailyPickupKey must be called before the
 * view starts.
 */
package cz.callario.driver.ui.main.dailypickup.agreeddeals

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.data.db.Products
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.cast
import io.reactivex.rxkotlin.ofType
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class AgreedDealsPresenter : BaseSessionPresenter<AgreedDealsUiModel>() {

    internal val dailyPickups: DailyPickups by instance()
    internal val products: Products by instance()

    /**
     * Stays 0 until setDailyPickupKey is called; a changed key only takes effect on the next
     * ViewStarted.
     */
    internal var dailyPickupKey: Long = 0

    override val initialState: AgreedDealsUiModel = AgreedDealsUiModel()

    override val transformers: Array<StateStoreTransformer<Action, Action>>
        get() = arrayOf(observeDailyPickup)

    /**
     * Only UpdateAgreedDeals changes state, and it replaces the whole map; any other action
     * returns the previous state.
     */
    override fun reduceState(previousState: AgreedDealsUiModel, action: Action): AgreedDealsUiModel {
        return when (action) {
            is UpdateAgreedDeals -> previousState.copy(
                    agreedDealsSummarization = action.agreedDealsSummarization
            )
            else -> previousState
        }
    }

    fun setDailyPickupKey(key: Long) {
        this.dailyPickupKey = key
    }

    /**
     * switchMap drops the previous pickup subscription on each ViewStarted, so repeated starts
     * never stack streams.
     */
    private val observeDailyPickup = transformer<Action> { actionsEmitter, stateStore ->
        actionsEmitter
                .ofType<ViewStarted>()
                .switchMap { _ ->
                    dailyPickups.observeSingle(dailyPickupKey)
                            .filter { !it.inProgress && it.result != null && it.result.isValid }

                            .let { Observables.combineLatest(it, products.observeAll()
                                    .filter { !it.inProgress && it.result.isValid },
                                    { dp, pr -> dp to pr }) }


                            .map { (dpQR, pQR) ->
                                val dailyPickup = dpQR.result
                                // result is non-null after the earlier filter.
                                dailyPickup?.stopovers to pQR.result
                            }

                            // sums the agreed amounts of all stopovers per product
                            .map { (stopovers, products) ->
                                val target = mutableMapOf<Product, Int>()
                                // Example: stopovers with deals of 3 and 4 for commodity 5 give
                                // {product 5: 7}; deals whose commodityId matches no product are
                                // dropped.
                                stopovers?.forEach { stopover ->
                                    stopover.agreedDeals.forEach { deal ->
                                        products.find {
                                            it.id == deal.commodityId
                                        }?.let { product ->
                                            target[product] = (target[product] ?: 0) + deal.amount
                                        }
                                    }
                                }
                                // Emitted even when the map is empty, so a pickup without deals
                                // clears earlier totals.
                                UpdateAgreedDeals(target)
                            }

                            .cast<Action>()
                            .takeUntilViewStopped(actionsEmitter)
                }
    }

    class Factory : PresenterFactory<AgreedDealsPresenter>() {
        override fun newInstance(): AgreedDealsPresenter = AgreedDealsPresenter()
    }

}
