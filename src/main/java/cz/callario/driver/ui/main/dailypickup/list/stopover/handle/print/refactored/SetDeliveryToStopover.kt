/*
 * Field-less Action; dispatching it conveys only its type, no extra data.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

class SetDeliveryToStopover : Action
