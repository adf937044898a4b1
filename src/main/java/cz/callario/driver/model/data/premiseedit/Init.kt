package cz.callario.driver.model.data.premiseedit

import cz.callario.driver.datamodel.persisted.remote.Premise
import org.telnebex.state.model.Action

/**
 * Initialize snapshot and start editing session.
 * @param snapshot to be used
 */
data class Init(val snapshot: Premise) : Action
