/*
 * Loads the stored driver signature through the presenter's load use case and attaches it to the
 * delivery passed in.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.signatures.domain.usecase.LoadSignatureUseCase

import kotlinx.coroutines.runBlocking

internal class DriverSignatureLoader(
    private val presenter: PrintPresenter
) : Function1<Delivery, Unit> {

    /**
     * Blocks until loading completes; a non-OK result skips the assignment, so any
     * driversSignature already on the delivery is kept.
     */
    override fun invoke(delivery: Delivery) {
        runBlocking {
            presenter.loadSignatureUseCase(
                LoadSignatureUseCase.Params(SignatureType.DRIVER)
            ).also {
                (it as? LoadSignatureUseCase.Result.OK)?.let { driversSignature ->
                    delivery.driversSignature = driversSignature.data
                }
            }
        }
    }

}
