/*
 * Internal UI event carrying a driver note and a nullable list of string pairs.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.view.model.UiEvent

internal data class OnConfirmDelivery(
    val driverNote: String,
    val base64Documents: List<Pair<String, String>>?
) : UiEvent
