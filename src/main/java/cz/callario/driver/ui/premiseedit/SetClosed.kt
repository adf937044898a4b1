/*
 * Action carrying a premise key, which may be null.
 */
package cz.callario.driver.ui.premiseedit

import org.telnebex.presenter.model.Action

data class SetClosed(val premiseKey: Long?) : Action
