/*
 * Keeps the sell screen's state for a stopover as one immutable SellUiModel, built in a reactive
 * state store. Each transformer turns view events, or streams from the delivery session and
 * session config, into update actions, and reduceState folds each update into a copy of the
 * previous model. Streams backed by the session start only on ViewStarted and end when the view
 * stops. Removing a deal writes straight to the delivery session instead of producing its own
 * update action.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.config.ProductsConfig
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import cz.callario.driver.util.datamodel.recalculatePackagesInPremiseFor50lBarels
import io.reactivex.Observable
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class SellPresenter : BaseSessionPresenter<SellUiModel>() {

    val deliverySession: DeliverySession by injector.instance()
    val sessionConfig: SessionConfig by injector.instance()
    val remoteConfig: RemoteConfigManager by injector.instance()

    override val initialState: SellUiModel = SellUiModel()

    /**
     * The getter builds a new array on every read, listing the transformers that the base
     * presenter wires into the action stream.
     */
    override val transformers: Array<StateStoreTransformer<Action, Action>>
        get() {
            return arrayOf(
                    observePremise,
                    observeSessionConf,
                    addedSellObserver,
                    updatedSellObserver,
                    clickedSellObserver,
                    observeSells,
                    clickedRemoveDeal,
                    observeDeliveryState
            )
        }

    var stopoverKey: Long = 0

    /**
     * switchMap drops the previous live-stopover subscription on each ViewStarted, so a restarted
     * view never keeps two subscriptions at once.
     */
    private val observePremise: StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, _ ->
        stream.ofType(ViewStarted::class.java)
                .switchMap { _ ->
                    deliverySession.observeLiveStopover()
                            .filter { !it.inProgress }
                            .map { UpdatePremise(it.result?.premise) }
                            .cast(Action::class.java)
                            .takeUntilViewStopped(stream)
                }
    }


    private val observeSessionConf: StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, _ ->
        stream.ofType(ViewStarted::class.java)
                .switchMap { _ ->
                    sessionConfig.observeConfiguration()
                            .map { UpdateSessionConfig(it) }
                            .cast(Action::class.java)
                            .takeUntilViewStopped(stream)
                }
    }
    /**
     * A new deal is shown in add mode: its action leads reduceState to set isUpdated to false.
     */
    private val addedSellObserver: StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, _ ->
        stream.ofType(OnNewSellAdded::class.java).flatMap {
            Observable.just<Action>(AddedNewSellAction(it.deal))
        }
    }

    private val updatedSellObserver: StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, _ ->
        stream.ofType(OnNewSellUpdated::class.java).flatMap {
            Observable.just<Action>(UpdatedSellAction(it.deal))
        }
    }

    /**
     * Clicking an existing deal gives the same action as an update, so the clicked deal is edited
     * in update mode.
     */
    private val clickedSellObserver: StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, _ ->
        stream.ofType(SellClicked::class.java).flatMap {
            Observable.just<Action>(UpdatedSellAction(it.deal))
        }
    }

    private val observeSells: StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, _ ->
        stream.ofType(ViewStarted::class.java)
                .switchMap {

                    deliverySession.observe()
                            .map { UpdateFromSession(it.delivery?.sells) }
                            .cast(Action::class.java)
                            .takeUntilViewStopped(stream)
                }
    }

    private val observeDeliveryState: StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, _ ->
        stream.ofType(ViewStarted::class.java)
                .switchMap {
                    deliverySession.observe()
                            .map { UpdateIsHandled(it.delivery?.state == "HANDLED") }
                            .cast(Action::class.java)
                            .takeUntilViewStopped(stream)
                }
    }

    private val clickedRemoveDeal: StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, _ ->
        stream.ofType(OnRemoveClicked::class.java)
                .switchMap {
                    deliverySession.updateDelivery {
                        // Inside updateDelivery, `it` is still the OnRemoveClicked event, while
                        // `sells` and `qrScanFull` belong to the lambda's receiver.
                        sells.remove(it.deal)

                        // QR scans are only cleaned up when the remote config allows QR codes, and
                        // then only for the 50 l barrel product.
                        if (remoteConfig.data.allowQrCodes) {
                            val dealToRemove = it.deal
                            if (dealToRemove?.product?.id == ProductsConfig.barel50lProductId) {
                                // Drop the sold 50 l barrel scans along with the removed deal
                                qrScanFull.removeAll { it.status == "SOLD" }
                                // This runs after the removal, so it sees the shorter qrScanFull
                                // list.
                                recalculatePackagesInPremiseFor50lBarels()
                            }
                        }
                    }
                            .toObservable()
                }
    }


    /**
     * isDirty is reset by both the add and the update action. For example, AddedNewSellAction(d)
     * on any state gives deal=d, isUpdated=false, isDirty=false. Actions that aren't listed leave
     * the state unchanged.
     */
    override fun reduceState(previousState: SellUiModel, action: Action): SellUiModel {
        return when (action) {
            is UpdatePremise -> previousState.copy(premise = action.premise)
            is UpdateSessionConfig -> previousState.copy(sessionConf = action.sessionConf)
            is AddedNewSellAction -> previousState.copy(isUpdated = false, deal = action.deal, isDirty = false)
            is UpdateFromSession -> previousState.copy(sells = action.sells)
            is UpdatedSellAction -> previousState.copy(isUpdated = true, deal = action.deal, isDirty = false)
            is UpdateIsHandled -> previousState.copy(isHandled = action.isHandled)
            else -> previousState
        }
    }

    class Factory : PresenterFactory<SellPresenter>() {
        /**
         * Each call returns a new presenter, so stopoverKey starts at 0 for each one.
         */
        override fun newInstance(): SellPresenter = SellPresenter()
    }
}
