/*
 * Action with no payload. It is a plain class, so two instances never compare equal.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

internal class UpdateInDeliveries : Action
