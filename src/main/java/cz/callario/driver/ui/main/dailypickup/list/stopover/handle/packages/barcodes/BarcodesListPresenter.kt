/*
 * Builds the barcode list UI state from the current delivery session and lets the user remove a
 * single scan. Each ViewStarted subscribes to session changes and turns every change into
 * OnRefreshData. updateDataFromDelivery turns OnRefreshData into UpdateFromSession, which the
 * reducer stores. Removing a scan edits the delivery in place and then emits OnRefreshData so the
 * list is rebuilt.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.barcodes

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.delivery.datamodel.DeliveryState
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import cz.callario.driver.util.datamodel.recalculateDifference

import io.reactivex.Observable

import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class BarcodesListPresenter : BaseSessionPresenter<BarcodesListUiModel>() {

    override val initialState = BarcodesListUiModel()
    private val deliverySession: DeliverySession by injector.instance()

    /**
     * switchMap drops the previous session subscription on each new ViewStarted, and
     * takeUntilViewStopped ends it when the view stops.
     */
    private val observeScannedBarcodes = StateStoreTransformer<Action, Action> { viewActions, _ ->
        viewActions
            .ofType(ViewStarted::class.java)
            .switchMap {
                deliverySession.observe()
                    .map { OnRefreshData() }
                    .cast(Action::class.java)
                    .takeUntilViewStopped(viewActions)
            }
    }

    private val observeRemoveBarcode = StateStoreTransformer<Action, Action> { viewActions, _ ->
        viewActions.ofType(OnRemoveBarcode::class.java)
            .flatMap { action ->
                deliverySession.updateDelivery {
                    // Type 1 scans live in qrScanFull and type 2 in qrScanEmpty; any other type
                    // returns early and leaves the delivery unchanged.
                    val list = when (action.barelScan.type) {
                        1 -> qrScanFull
                        2 -> qrScanEmpty
                        else -> null
                    } ?: return@updateDelivery

                    // Scans are matched by key, and only the first match is removed.
                    val index = list.indexOfFirst { it.key == action.barelScan.key }

                    if (index == -1) {
                        return@updateDelivery
                    }

                    list.removeAt(index)

                    // The whole BarelScan is the map key, so this removal needs an entry equal to
                    // the scan being removed.
                    val premiseInPackage = (packagesBarcodes as MutableMap)
                        .remove(action.barelScan)

                    if (premiseInPackage != null) {
                        // Removing a type 1 scan adds one to actualCount and removing a type 2
                        // scan subtracts one; for example, 5 becomes 6 or 4. A null count stays
                        // null.
                        val actualCount = when (action.barelScan.type) {
                            1 -> premiseInPackage.actualCount?.plus(1)
                            2 -> premiseInPackage.actualCount?.minus(1)
                            else -> premiseInPackage.actualCount
                        }

                        premiseInPackage.actualCount = actualCount
                        // The difference depends on actualCount, so it is recomputed after every
                        // change to the count.
                        premiseInPackage.recalculateDifference()
                    }
                }
                    .andThen(Observable.just(OnRefreshData()))
            }
    }

    private val updateDataFromDelivery = StateStoreTransformer<Action, Action> { viewActions, _ ->
        viewActions.ofType(OnRefreshData::class.java)
            .switchMap {
                // switchMap means only the latest OnRefreshData keeps observing the session.
                deliverySession.observe()
                    .map<UpdateFromSession> {
                        // Full scans come first, then empty scans; a session with no delivery
                        // yields an empty list.
                        val list = ArrayList<BarelScan>()
                        if (it.delivery != null) {
                            list.addAll(it.delivery!!.qrScanFull)
                            list.addAll(it.delivery!!.qrScanEmpty)
                        }
                        UpdateFromSession(list)
                    }
            }
    }

    override val transformers get() = arrayOf(
        observeScannedBarcodes, observeRemoveBarcode
    )

    override val middleware get() = arrayOf(
        updateDataFromDelivery
    )

    /**
     * Only UpdateFromSession changes state, by replacing allScans; every other action keeps the
     * previous state.
     */
    override fun reduceState(previousState: BarcodesListUiModel, action: Action) =
        when (action) {
            is UpdateFromSession -> previousState.copy(allScans = action.allScans)
            else -> previousState
        }

    class Factory : PresenterFactory<BarcodesListPresenter>() {
        override fun newInstance() =
            BarcodesListPresenter()
    }
}
