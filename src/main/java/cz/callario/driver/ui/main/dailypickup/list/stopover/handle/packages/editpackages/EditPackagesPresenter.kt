/*
 * Edits the counted amount of one product's package in premise within the current delivery
 * session. When the view starts, one stream follows the product record and another reads the
 * delivery once to find the package for productId. The middleware turns that lookup into state,
 * creating an empty package if none matched. On confirm, the package held in state is written back
 * into the delivery, followed by a close request, and reduceState folds all of these actions into
 * EditPackagesUiModel.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BookedPackage
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise
import cz.callario.driver.model.data.db.Products
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import cz.callario.driver.util.RandomKey
import cz.callario.driver.util.datamodel.recalculateDifference

import io.reactivex.Observable

import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class EditPackagesPresenter : BaseSessionPresenter<EditPackagesUiModel>() {

    private val deliverySession: DeliverySession by injector.instance()
    private val products: Products by injector.instance()

    /**
     * Read anew on every ViewStarted, so it must be assigned before the view starts.
     */
    var productId: Long = 0L

    override val initialState = EditPackagesUiModel()

    private val observeProduct = StateStoreTransformer<Action, Action> { nextAction, stateStore ->
        nextAction.ofType(ViewStarted::class.java)
            .switchMap {
                // In-progress results are dropped so only finished loads reach the state; the
                // stream ends when the view stops and restarts on the next ViewStarted.
                products.observeSingle(productId)
                    .filter { !it.inProgress }
                    .map { UpdateProduct(it.result) }
                    .cast(Action::class.java)
                    .takeUntilViewStopped(nextAction)
            }
    }

    private val observePackageInPremise = StateStoreTransformer<Action, Action> { nextAction, stateStore ->
        nextAction.ofType(ViewStarted::class.java)
            .switchMap {
                // Only the first delivery emission is used, so later session changes do not
                // overwrite what is being edited; the lookup yields null when there is no delivery
                // or no package for productId.
                deliverySession.observe().take(1)
                    .map {
                        InitFromDelivery(it.delivery?.packagesInPremise?.find { it.bookedPackage?.product?.id == productId })
                    }
                    .cast(Action::class.java)
                    .takeUntilViewStopped(nextAction)
            }
    }

    private val initPackageInPremise = StateStoreTransformer<Action, Action> { nextAction, stateStore ->
        nextAction
            .ofType(InitFromDelivery::class.java)
            .flatMap {
                // A null lookup becomes a fresh package whose booked package has amount 0, a new
                // random key and a product carrying only productId.
                val packageInPremise = it.packageInPremise
                    ?: PackageInPremise().apply {
                        bookedPackage = BookedPackage().apply {
                            product = Product.justId(productId)
                            amount = 0
                            key = RandomKey.next()
                        }
                    }

                Observable.just(UpdatePackageInPremise(packageInPremise))
            }
    }

    private val observeOnConfirm = StateStoreTransformer<Action, Action> { nextAction, stateStore ->
        nextAction
            .ofType(OnConfirmClicked::class.java)
            .switchMap {
                // switchMap disposes the inner stream of an earlier click when a new one arrives;
                // CloseActivity is emitted only after updateDelivery completes.
                deliverySession
                    .updateDelivery {
                        // currentState is read when the update runs, so confirming before
                        // UpdatePackageInPremise has been reduced throws here.
                        val packageInPremise = currentState.packageInPremise
                            ?: throw IllegalStateException("Package in premise is not initialized")

                        // The count is set first so that recalculateDifference works on the new
                        // value.
                        packageInPremise.actualCount = it.amount
                        packageInPremise.recalculateDifference()

                        // Replace the existing entry with the same key, or append it under a new key
                        if (packagesInPremise.indexOfFirst { it.key == packageInPremise.key }.let { if (it != -1) packagesInPremise[it] = packageInPremise; it }
                            == -1
                        ) {
                            // Example: with stored keys a and b, a package keyed b replaces index
                            // 1 and nothing is added; a package keyed c finds -1, so it gets a
                            // fresh key here and is appended.
                            packageInPremise.key = RandomKey.next()
                            packagesInPremise.add(packageInPremise)
                        }
                    }
                    .andThen(Observable.just(CloseActivity()))
            }
    }

    override val transformers get() = arrayOf(
        observeProduct,
        observePackageInPremise,
        observeOnConfirm,
    )

    override val middleware get() = arrayOf(
        initPackageInPremise,
    )

    /**
     * Any other action, including InitFromDelivery and OnConfirmClicked, returns the previous
     * state unchanged.
     */
    override fun reduceState(previousState: EditPackagesUiModel, action: Action): EditPackagesUiModel {
        return when (action) {
            is UpdateProduct -> previousState.copy(
                product = action.product,
            )
            is UpdatePackageInPremise -> previousState.copy(
                packageInPremise = action.packageInPremise,
            )
            is CloseActivity -> previousState.copy(
                isCloseRequested = true,
            )
            else -> previousState
        }
    }

    class Factory : PresenterFactory<EditPackagesPresenter>() {
        override fun newInstance() = EditPackagesPresenter()
    }
}
