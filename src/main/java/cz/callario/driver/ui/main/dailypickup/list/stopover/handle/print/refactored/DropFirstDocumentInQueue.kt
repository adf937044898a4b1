/*
 * Action with no fields or state; only its class identifies it.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

class DropFirstDocumentInQueue : Action
