/*
 * Stateless Action holding no data; handlers can tell it apart only by type.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

class GetDebtNumber : Action
