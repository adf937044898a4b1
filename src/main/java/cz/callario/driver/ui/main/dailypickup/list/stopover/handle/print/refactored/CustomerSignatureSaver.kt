/*
 * Saves a customer signature through the presenter's save use case, then copies it onto the
 * delivery it is invoked with.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.signatures.domain.usecase.SaveSignatureUseCase

import kotlinx.coroutines.runBlocking

internal class CustomerSignatureSaver(
    private val presenter: PrintPresenter,
    private val data: ByteArray,
    private val signatoryName: String,
    private val isNewContact: Boolean
) : Function1<Delivery, Unit> {

    /**
     * runBlocking holds the calling thread until the save returns, so the delivery is updated, or
     * left alone, before invoke ends.
     */
    override fun invoke(delivery: Delivery) {
        runBlocking {
            presenter.saveSignatureUseCase(
                SaveSignatureUseCase.Params(data, SignatureType.CUSTOMER)
            ).also {
                // Any result other than OK leaves every field of the delivery unchanged.
                if (it is SaveSignatureUseCase.Result.OK) {
                    // The same bytes, signatory name and new-contact flag fill the buyout, sellout
                    // and packages slots alike, so all three stay equal.
                    delivery.customersBuyoutSignature = data
                    delivery.customersBuyoutSignatoryName = signatoryName
                    delivery.isNewContactBuyout = isNewContact

                    delivery.customersSelloutSignature = data
                    delivery.customersSelloutSignatoryName = signatoryName
                    delivery.isNewContactSellout = isNewContact

                    delivery.customersPackagesSignature = data
                    delivery.customersPackagesSignatoryName = signatoryName
                    delivery.isNewContactPackages = isNewContact
                }
            }
        }
    }

}
