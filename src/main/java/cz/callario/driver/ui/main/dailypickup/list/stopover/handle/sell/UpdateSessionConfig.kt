/*
 * An Action that passes a session configuration, possibly null, on to whatever code handles
 * actions.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import cz.callario.driver.datamodel.persisted.SessionConfiguration

import org.telnebex.presenter.model.Action

data class UpdateSessionConfig(val sessionConf: SessionConfiguration?) : Action
