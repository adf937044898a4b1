/*
 * Maps a Delivery to the dialog action to show, choosing by its state.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import io.reactivex.functions.Function
import org.telnebex.state.model.Action

internal object DeliverySaveToAction : Function<Delivery, Action> {
    override fun apply(it: Delivery): Action {
        // Exact string match, so any other state, including null, picks the confirmation dialog.
        return if (it.state == "HANDLED")
            ShowDialogDeliveryIsHandled(true)
        else
            ShowDialogConfirmSubmitDelivery(true)
    }
}
