/*
 * An Action carrying a SessionConfiguration; unlike the other update actions, its value cannot be
 * null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout

import cz.callario.driver.datamodel.persisted.SessionConfiguration

import org.telnebex.state.model.Action

data class UpdateSessionConfig(val sessionConfiguration: SessionConfiguration): Action
