/*
 * Holds the state of the buyout screen. Four transformers turn injected data sources into actions,
 * and reduceState folds each action into a new copy of BuyoutUiModel. Products, delivery session,
 * live stopover premise and session configuration each pass through their own transformer, switch
 * and mapper before they reach the reducer.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import cz.callario.driver.model.data.db.Products
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfig
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action

class BuyoutPresenter : BaseSessionPresenter<BuyoutUiModel>() {

    class Factory : PresenterFactory<BuyoutPresenter>() {

        override fun newInstance() = BuyoutPresenter()
    }

    val deliverySession: DeliverySession by injector.Instance(BuyoutDeliverySessionType(), null)

    val products: Products by injector.Instance(BuyoutProductsType(), null)

    val sessionConfig: SessionConfig by injector.Instance(BuyoutSessionConfigType(), null)

    /**
     * Reads remoteConfigManager.data afresh on every access.
     */
    val remoteConfig: DispecerRemoteConfig get() = remoteConfigManager.data

    private val remoteConfigManager: RemoteConfigManager by injector.Instance(BuyoutRemoteConfigType(), null)

    override val initialState = BuyoutUiModel()

    /**
     * As a getter, this builds the array on each access, after construction, when the transformer
     * fields declared below are already set.
     */
    override val transformers get() = arrayOf(
        observeProducts,
        observeDeliverySession,
        observePremise,
        observeSessionConfig
    )

    /**
     * Each action replaces only its own fields, and any other action returns the previous state
     * unchanged. UpdateProducts is applied positionally, so it relies on the order of the first
     * two constructor parameters of BuyoutUiModel.
     */
    override fun reduceState(previousState: BuyoutUiModel, action: Action): BuyoutUiModel {
        return when (action) {
            is UpdateProducts -> previousState.copy(action.isLoading, action.products)
            is UpdatePremise -> previousState.copy(
                premise = action.premise
            )
            is UpdateSessionConfiguration -> previousState.copy(
                sessionConf = action.sessionConf
            )
            is UpdateDelivery -> previousState.copy(delivery = action.delivery)
            else -> previousState
        }
    }

    var stopoverKey: Long = -1

    private val observeProducts = StateStoreTransformer<Action, Action>(
        BuyoutProductsTransformer(
            true,
            null, this
        )
    )

    private val observeDeliverySession = StateStoreTransformer<Action, Action>(
        BuyoutDeliverySessionTransformer(
            true,
            null, this
        )
    )

    /**
     * Only the premise source has an end value: UpdatePremise(null) clears the premise once its
     * stream completes.
     */
    private val observePremise = StateStoreTransformer<Action, Action>(
        BuyoutPremiseTransformer(
            true,
            UpdatePremise(null), this
        )
    )

    private val observeSessionConfig = StateStoreTransformer<Action, Action>(
        BuyoutSessionConfigTransformer(
            true,
            null, this
        )
    )
}
