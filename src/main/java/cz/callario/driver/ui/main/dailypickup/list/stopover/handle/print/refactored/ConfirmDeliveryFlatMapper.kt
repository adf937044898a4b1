/*
 * Turns each OnConfirmDelivery action into an update of the presenter's delivery session. The
 * note, documents, location and barrel-scan log are written inside one updateDelivery block. The
 * AfterUpdateSubmitDelivery(true) and UpdatePremise actions are chained with andThen, so they are
 * emitted only after that update completes.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.logger.domain.usecase.LogBarelScansUseCase
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import kotlinx.coroutines.runBlocking
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

internal class ConfirmDeliveryFlatMapper(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    private val transformer: ConfirmDeliveryTransformer
) : Function<OnConfirmDelivery, ObservableSource<out Action>> {

    override fun apply(action: OnConfirmDelivery): ObservableSource<out Action> {
        Timber.i("onConfirmDelivery")
        // The premise passed to UpdatePremise is read while this chain is being built, so it
        // reflects the presenter's state at that moment rather than at emission time.
        return transformer.presenter.deliverySession.updateDelivery {
            driversNote = action.driverNote
            // Each document is picked out of action.base64Documents by a fixed file name. What a
            // missing name yields depends on findDocumentBase64ByFilename.
            buyoutDocumentFile = transformer.presenter.findDocumentBase64ByFilename(action.base64Documents,
                "buyoutDocument.pdf"
            )
            selloutDocumentFile = transformer.presenter.findDocumentBase64ByFilename(action.base64Documents,
                "selloutDocument.pdf"
            )
            packagesDocumentFile = transformer.presenter.findDocumentBase64ByFilename(action.base64Documents,
                "packagesDocument.pdf"
            )
            // With no last known location, the three location fields keep whatever values they
            // already held.
            transformer.presenter.location.lastLocation?.let { location ->
                locationLatitude = location.latitude
                locationLongitude = location.longitude
                locationAccuracy = location.accuracy.toDouble()
            }
            // runBlocking lets the suspending logging call run inside this non-suspending update
            // block, blocking the thread until the call returns.
            runBlocking {
                transformer.presenter.logBarelScansUseCase.invoke(
                    LogBarelScansUseCase.Params(
                        qrScanFull,
                        qrScanEmpty,
                        true
                    )
                )
            }
        }.andThen(
            Observable.just<Action>(
                AfterUpdateSubmitDelivery(true),
                UpdatePremise(transformer.presenter.currentState.premise)
            )
        )
    }
}
