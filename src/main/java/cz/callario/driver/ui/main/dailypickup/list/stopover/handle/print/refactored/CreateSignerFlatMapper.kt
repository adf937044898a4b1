/*
 * Handles a CreateSigner action. When remote config allows signatures, it registers a contact
 * signer for each signatory name on the current delivery that is flagged as a new contact. It then
 * emits SubmitDelivery. Signer creation runs synchronously inside apply, so SubmitDelivery follows
 * only after every creation call has returned, whether it succeeded or failed.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.logger.domain.usecase.LogWarningUseCase
import cz.callario.driver.signatures.domain.model.CreateSignatureResult
import cz.callario.driver.signatures.domain.usecase.CreateContactSignerUseCase
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import kotlinx.coroutines.runBlocking
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

internal class CreateSignerFlatMapper(
        private val allEvents: Observable<Action>,
        private val store: StateStore<*>,
        private val transformer: CreateSignerTransformer
) : Function<CreateSigner, ObservableSource<out Action>> {

    override fun apply(action: CreateSigner): ObservableSource<out Action> {
        Timber.i("createSigner")
        // With signatures disabled, no signer is created, but SubmitDelivery is still emitted
        // below.
        if (transformer.presenter.remoteConfig.allowSignatures) {
            // runBlocking holds the thread that delivers the action until the signer calls below
            // have finished.
            runBlocking {
                // A null delivery skips signer creation. The map uses names as keys, so equal
                // names collapse to one entry that keeps the last flag. For example, buyout
                // "A"/true and sellout "A"/false leave A mapped to false, and no signer is created
                // for A. Null names are dropped after filtering.
                transformer.presenter.deliverySession.delivery.value
                        ?.let { delivery ->
                            mapOf(
                                    delivery.customersBuyoutSignatoryName to delivery.isNewContactBuyout,
                                    delivery.customersSelloutSignatoryName to delivery.isNewContactSellout,
                                    delivery.customersPackagesSignatoryName to delivery.isNewContactPackages
                            )
                                    .filterValues { it }
                                    .map { (key, _) -> key }
                                    .filterNotNull()
                                    .toSet()
                        }
                        ?.forEach {

                            // Names are processed one after another, with one call per distinct
                            // name.
                            transformer.presenter.createContactSignerUseCase(
                                    CreateContactSignerUseCase.Params(
                                            fullName = it,
                                            premiseId = transformer.presenter.currentState.premise?.serverId.toString()
                                    )
                            )
                                    .also { creationResult ->
                                        if (creationResult is CreateSignatureResult.Error) {
                                            // A failure is only logged, so the remaining names and
                                            // SubmitDelivery still go ahead.
                                            transformer.presenter.logWarningUseCase(
                                                    LogWarningUseCase.Params(
                                                            message = "Error while creating contact signer: ${creationResult.exception?.message}"
                                                    )
                                            )
                                        }
                                    }
                        }
            }
        }
        return Observable.just(SubmitDelivery())
    }

}
