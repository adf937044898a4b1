/*
 * Creates a contact signer for each signatory name whose contact is flagged new in the current
 * delivery. Each failed creation is logged as a warning and the loop moves on.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.logger.domain.usecase.LogWarningUseCase
import cz.callario.driver.signatures.domain.model.CreateSignatureResult
import cz.callario.driver.signatures.domain.usecase.CreateContactSignerUseCase

class ContactSignersCreator(private val mapper: SubmitDeliveryFlatMapper) {

    /**
     * Does nothing when the delivery value is null, and reaches the presenter through the mapper's
     * transformer.
     */
    suspend fun createContactSigners() {
        mapper.transformer.presenter.run {
            deliverySession.delivery
                .value?.run {
                    // signatory names of contacts that are new for this delivery
                    mapOf(
                        customersBuyoutSignatoryName to isNewContactBuyout,
                        customersSelloutSignatoryName to isNewContactSellout,
                        customersPackagesSignatoryName to isNewContactPackages
                    ).filter { it.value }.map { it.key }.filterNotNull().toSet()
                }
                ?.apply {
                    // Names are handled one after another. toSet drops duplicates and
                    // filterNotNull drops null names, so one person signing both buyout and
                    // sellout gets a single call.
                    forEach {
                        // The premise id becomes the string "null" when the premise or its
                        // serverId is missing.
                        val result = createContactSignerUseCase(
                            CreateContactSignerUseCase.Params(
                                it,
                                currentState.premise?.serverId.toString()
                            )
                        )
                        // Only Error results are logged, and the message reads null if the
                        // exception or its message is absent.
                        if (result is CreateSignatureResult.Error) {
                            logWarningUseCase(
                                LogWarningUseCase.Params(
                                    "Error while creating contact signer: ${result.exception?.message}"
                                )
                            )
                        }
                    }
                }
        }
    }
}
