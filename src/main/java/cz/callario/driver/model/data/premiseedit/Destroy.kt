package cz.callario.driver.model.data.premiseedit

import org.telnebex.state.model.Action

/**
 * Destroy active snapshot and end editing session
 */
class Destroy : Action
