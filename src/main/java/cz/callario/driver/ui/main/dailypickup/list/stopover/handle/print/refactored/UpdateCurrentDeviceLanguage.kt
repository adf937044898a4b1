/*
 * Action that carries the device language as a String, with data-class equality.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

internal data class UpdateCurrentDeviceLanguage(
        val currentDeviceLanguage: String
) : Action
