/*
 * Action carrying a required SessionConfiguration; unlike the nullable actions here, it has no
 * default.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import org.telnebex.state.model.Action

data class UpdateSessionConfiguration(
      val sessionConfiguration: SessionConfiguration
) : Action
