/*
 * Action with no fields; as a plain class, two distinct instances compare unequal.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

class UpdateReceiptNumbersInDelivery : Action
