/*
 * Drives the screen for adding or editing one buyout: a deal is a product bought from the customer
 * during a delivery. When the view starts, streams watch the session config, the product, the
 * premise and the delivery, and turn each change into an action. Middleware turns the delivery's
 * matching buyout into the deal shown and copies product data into it. On confirm, the deal is
 * written back into the delivery's buyout list. The screen then either closes or moves on to
 * barrel evidence. The reducer keeps each latest value in the UI model.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.config.ProductsConfig
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.model.data.db.Premises
import cz.callario.driver.model.data.db.Products
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfig
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import cz.callario.driver.util.RandomKey
import io.reactivex.Observable
import java.math.BigDecimal
import java.math.RoundingMode
import org.telnebex.ext.flatMapTransformer
import org.telnebex.ext.switchMapTransformer
import org.telnebex.ext.viewStartedTransformer
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action

class NewBuyoutPresenter : BaseSessionPresenter<NewBuyoutUiModel>() {

    /**
     * Read when the observing streams start and again on confirm, so set both ids before the view
     * starts.
     */
    var productId: Long = 0L
    var premiseId: Long = 0L

    override val initialState = NewBuyoutUiModel()

    private val sessionConfig: SessionConfig by injector.instance()
    private val deliverySession: DeliverySession by injector.instance()
    private val products: Products by injector.instance()
    private val premises: Premises by injector.instance()
    private val remoteConfigManager: RemoteConfigManager by injector.instance()

    private val observeSessionConfig = viewStartedTransformer<Action, Any> { _, _ ->
        sessionConfig.observeConfiguration()
                .map { UpdateSessionConfig(it) }
    }

    /**
     * copyFromRealm gives an unmanaged copy of the product, so the state can keep it after the
     * Realm result changes or closes.
     */
    private val observeProduct = viewStartedTransformer<Action, Any> { _, _ ->
        products.observeSingle(productId)
                .map { UpdateProduct(it.result?.let { product -> it.realm.copyFromRealm(product) }) }
    }

    private val observePremise = viewStartedTransformer<Action, Any> { _, _ ->
        premises.observeSingle(premiseId)
                .map { UpdatePremise(it.result) }
    }

    /**
     * Takes the first buyout for this product, or null if the delivery or a match is missing; each
     * delivery change emits again.
     */
    private val observeDeal = viewStartedTransformer<Action, Any> { _, _ ->
        deliverySession.observe()
                .map { state ->
                    val buyout = state.delivery?.buyout?.firstOrNull { it.product?.id == productId }
                    InitFromDelivery(buyout)
                }
    }

    private val initDeal = flatMapTransformer<InitFromDelivery, Any> { action, _, _ ->
        // A deal not yet stored keeps the one already started, which productUpdated gave its product
        val newDeal = action.deal ?: currentState.deal ?: Deal().apply {
            // The new deal has no id yet; updateDeal assigns one only when it is saved with a
            // non-zero amount.
            product = Product.justId(productId)
        }
        Observable.just(UpdateDeal(newDeal))
    }

    /**
     * Being a switch map, a later confirm drops the result stream of an earlier one still pending.
     * Confirming before any deal reaches the state fails with an exception.
     */
    private val updateDeal = switchMapTransformer<OnConfirmClicked, Any> { action, _ ->
        val deal = currentState.deal ?: throw IllegalStateException("Deal is not initialized")

        // The amount is cut to whole units toward zero, so 2.7 becomes 2 and -1.5 becomes -1.
        // Scale 0 matters because BigDecimal equality also compares scale, and the zero checks
        // below use it.
        deal.amount = action.amount.setScale(0, RoundingMode.DOWN)
        deal.price = action.price

        deliverySession.updateDelivery {
            // Finds the stored copy by deal id; -1 means this deal is not yet in the delivery.
            val index = buyout.indexOfFirst {
                it.id == deal.id
            }

            // Replace the stored deal, dropping it when the amount is zero; new non-zero deals get a fresh id
            if (index != -1) {
                buyout[index] = currentState.deal

                if (deal.amount == BigDecimal.ZERO) {
                    buyout.removeAt(index)
                }
            } else if (deal.amount != BigDecimal.ZERO) {
                deal.id = RandomKey.next()
                buyout.add(currentState.deal)
            }
        }.let { completable ->
            // Products bound to barrel evidence open it after a non-zero buyout
            if (remoteConfigManager.data.allowQrCodes) {
                // Matches the deal's product id against the second element of each bound pair; a
                // deal without a product uses -1.
                if (ProductsConfig.bindedProducts.any {
                            it.second == (deal.product?.id ?: -1L)
                        }
                        && action.amount != BigDecimal.ZERO
                )
                    completable.andThen(Observable.just(OpenBarelsEvidence()))
                else
                    completable.andThen(Observable.just(CloseActivity()))
            } else {
                completable.andThen(Observable.just(CloseActivity()))
            }
        }
    }

    /**
     * Writes the product into the current deal inside a delivery update. The default price fills
     * the price only when none was typed, so a user-entered price survives later product updates.
     */
    private val productUpdated = flatMapTransformer<UpdateProduct, Any> { action, _, _ ->
        deliverySession.updateDelivery {
            currentState.deal?.product = action.product

            if (currentState.deal?.priceField.isNullOrEmpty()) {
                currentState.deal?.priceField = action.product?.defaultPrice
            }
        }.toObservable()
    }

    override val transformers: Array<StateStoreTransformer<Action, Action>> get() = arrayOf(
            observeSessionConfig, observeProduct, observePremise, observeDeal, updateDeal
    )

    override val middleware: Array<StateStoreTransformer<Action, Action>> get() = arrayOf(initDeal, productUpdated)

    /**
     * Each known action replaces one field or sets one flag; any other action leaves the state as
     * it was.
     */
    override fun reduceState(previousState: NewBuyoutUiModel, action: Action): NewBuyoutUiModel {
        return when (action) {
            is UpdateDeal -> previousState.copy(deal = action.deal)
            is UpdateSessionConfig -> previousState.copy(sessionConfiguration = action.sessionConfiguration)
            is UpdateProduct -> previousState.copy(product = action.product)
            is CloseActivity -> previousState.copy(isClosed = true)
            is OpenBarelsEvidence -> previousState.copy(openBarelsEvidence = true)
            is UpdatePremise -> previousState.copy(premise = action.premise)
            else -> previousState
        }
    }

    /**
     * Reads the remote config manager's current data on every access and caches nothing.
     */
    val remoteConfig: DispecerRemoteConfig
        get() = remoteConfigManager.data

    /**
     * Builds a fresh presenter with both ids at 0.
     */
    class Factory : PresenterFactory<NewBuyoutPresenter>() {
        override fun newInstance() = NewBuyoutPresenter()
    }
}
