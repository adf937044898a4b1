/*
 * Action carrying a persisted SessionConfiguration value to whichever handler processes dispatched
 * actions.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import org.telnebex.state.model.Action

data class UpdateSessionConfiguration(val sessionConf: SessionConfiguration): Action
