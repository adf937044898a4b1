/*
 * State action with no data, so handlers can tell it apart only by its type.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

class PrintNextDocument : Action
