/*
 * Stateless Action with no fields; separate instances compare unequal by identity.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

class CheckSubmitDelivery : Action
