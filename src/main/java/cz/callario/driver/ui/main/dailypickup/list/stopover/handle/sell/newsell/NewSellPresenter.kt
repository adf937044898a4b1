/*
 * Runs the screen where a driver records a product sale at a stop, with a state store driven by
 * actions. When the view starts, three streams follow the delivery session, the live stopover's
 * premise and the sold products until the view stops, and reduceState folds their actions into
 * NewSellUiModel. Each InitFromDelivery from the delivery stream also yields the sells list and
 * the deal being edited. On confirm, updateDeal writes that deal into the delivery, updates 50 l
 * barrel QR scans and then emits CloseActivity. productId is read at each delivery emission and
 * each confirm, not captured once.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.config.ProductsConfig
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.model.data.db.Products
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfig
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import cz.callario.driver.util.RandomKey
import cz.callario.driver.util.datamodel.recalculatePackagesInPremiseFor50lBarels
import io.reactivex.Observable
import io.reactivex.rxkotlin.cast
import io.reactivex.rxkotlin.ofType
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class NewSellPresenter : BaseSessionPresenter<NewSellUiModel>() {

    internal val deliverySession by instance<DeliverySession>()
    internal val products by instance<Products>()
    private val remoteConfigManager by instance<RemoteConfigManager>()

    /**
     * Selects which sell to edit: observeDeal matches it against sell product ids, and initDeal
     * falls back to -1 for a new deal's product when it is null.
     */
    var productId: Long? = null

    override val initialState = NewSellUiModel()

    private val observeDeal = StateStoreTransformer<Action, Action> { actions, _ ->
        actions.ofType<ViewStarted>()
                .switchMap {
                    deliverySession.observe()
                            .map {
                                // Picks the first sell whose product id equals productId; when
                                // none matches, deal is null and initDeal creates a fresh Deal
                                // instead.
                                val deal = it.delivery?.sells?.firstOrNull { it.product?.id == productId }
                                InitFromDelivery(it.delivery, it.delivery?.sells, deal)
                            }
                            .cast<Action>()
                            .takeUntilViewStopped(actions)
                }
    }

    private val observePremise = StateStoreTransformer<Action, Action> { actions, _ ->
        actions.ofType<ViewStarted>()
                .switchMap {
                    deliverySession.observeLiveStopover()
                            .map { queryResult ->
                                val stopover = queryResult.result?.takeIf { it.isValid }
                                // An invalid or missing stopover gives a null premise; a valid one
                                // is copied out of Realm so the state holds an unmanaged object
                                // rather than a live managed one.
                                UpdatePremise(premise = stopover?.let { queryResult.realm.copyFromRealm(it.premise) })
                            }
                            .cast<Action>()
                            .takeUntilViewStopped(actions)
                }
    }

    private val productsObserver = StateStoreTransformer<Action, Action> { actions, _ ->
        actions.ofType<ViewStarted>()
                .switchMap {
                    products.observeSold()
                            .map { queryResult ->
                                UpdateProducts(
                                        isLoading = queryResult.inProgress,
                                        products = queryResult.result.takeIf { it.isValid }?.let { queryResult.realm.copyFromRealm(it) }
                                )
                            }
                            .cast<Action>()
                            .takeUntilViewStopped(actions)
                }
    }

    private val updateDeliverySells = StateStoreTransformer<Action, Action> { actions, _ ->
        actions.ofType<InitFromDelivery>()
                .flatMap {
                    Observable.just(UpdateDeliverySells(deliverySells = it.deliverySells))
                }
    }

    /**
     * Pairs with updateDeliverySells: both react to each InitFromDelivery, so a new delivery
     * emission re-initialises the edited deal and resets dealUpdated through UpdateDeal.
     */
    private val initDeal = StateStoreTransformer<Action, Action> { actions, _ ->
        actions.ofType<InitFromDelivery>()
                .flatMap {
                    val deal = it.deal ?: Deal().apply {
                        product = Product.justId(productId ?: -1)
                    }
                    Observable.just(UpdateDeal(deal))
                }
    }

    private val updateDeal = StateStoreTransformer<Action, Action> { actions, _ ->
        actions.ofType<OnConfirmClicked>()
                .switchMap {
                    deliverySession.updateDelivery {
                        // Confirm before any UpdateDeal has been reduced fails here; this deal is
                        // the same object held in state, so the edits below also change
                        // state.deal.
                        val deal = currentState.deal ?: throw IllegalStateException("Deal is not initialized")
                        deal.amount = it.amount
                        deal.price = it.price

                        // replace an existing sell with the same id, otherwise add it as a new one
                        val updateIndex = sells.indexOfFirst { it.id == deal.id }
                        if (updateIndex != -1) {
                            sells[updateIndex] = deal
                        } else {
                            // A deal not found among the sells gets a fresh random key id before
                            // it is appended, so a later confirm finds it by that id.
                            deal.id = RandomKey.next()
                            sells.add(deal)
                        }

                        // drop the previously sold 50 l barrel scans
                        if (productId != null && productId == ProductsConfig.barel50lProductId) {
                            val removed = qrScanFull.filter { it.status == "SOLD" }
                            qrScanFull.removeAll(removed)
                            recalculatePackagesInPremiseFor50lBarels()
                        }

                        // mark the chosen scans of the premise as sold and add them to the delivery
                        if (it.qrCodes != null && it.product.id == ProductsConfig.barel50lProductId) {
                            currentState.premise?.qrDisp
                                    ?.filter { qrScan -> it.qrCodes.contains(qrScan.qrCode) }
                                    ?.map {
                                        // The SOLD status is what the removal above looks for on
                                        // the next confirm of a 50 l barrel sale.
                                        it.status = "SOLD"
                                        it.description = null
                                        it
                                    }
                                    ?.let {
                                        qrScanFull.addAll(it)
                                    }

                            recalculatePackagesInPremiseFor50lBarels()
                        }

                        // Set after the sells update, but on the same object placed into sells, so
                        // the stored sell carries the clicked product.
                        currentState.deal?.product = it.product
                    }
                            .andThen(Observable.just(CloseActivity()))
                }
    }

    /**
     * updateDeliverySells and initDeal are left out here and registered as middleware below.
     */
    override val transformers get() = arrayOf(
            observeDeal,
            observePremise,
            productsObserver,
            updateDeal
    )

    override val middleware get() = arrayOf(
            updateDeliverySells,
            initDeal
    )

    /**
     * Reads the remote config's current data on each call.
     */
    fun getRemoteConfig(): DispecerRemoteConfig = remoteConfigManager.data

    /**
     * UpdateDeal also sets dealUpdated to true; actions with no case, such as ViewStarted and
     * OnConfirmClicked, return the previous state unchanged.
     */
    override fun reduceState(previousState: NewSellUiModel, action: Action): NewSellUiModel {
        return when (action) {
            is InitFromDelivery -> previousState.copy(delivery = action.delivery)
            is UpdateProducts -> previousState.copy(products = action.products)
            is UpdateDeliverySells -> previousState.copy(deliverySells = action.deliverySells)
            is UpdateDeal -> previousState.copy(deal = action.deal, dealUpdated = true)
            is UpdatePremise -> previousState.copy(premise = action.premise)
            is CloseActivity -> previousState.copy(isClosed = true)
            else -> previousState
        }
    }

    /**
     * Creates the presenter with a no-argument constructor.
     */
    class Factory : PresenterFactory<NewSellPresenter>() {
        override fun newInstance() = NewSellPresenter()
    }

}
