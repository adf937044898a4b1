package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import io.reactivex.functions.Function
import org.telnebex.state.model.Action

/**
 * A save click asks the driver to confirm the submit.
 */
object SaveClickedDeliveryMapper : Function<Delivery?, Action> {
    override fun apply(delivery: Delivery): Action = ShowDialogConfirmSubmitDelivery(true)
}
