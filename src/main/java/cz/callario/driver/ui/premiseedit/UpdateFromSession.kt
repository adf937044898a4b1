/*
 * Action carrying the new-premise flag and a premise snapshot; both may be null.
 */
package cz.callario.driver.ui.premiseedit

import cz.callario.driver.datamodel.persisted.remote.Premise
import org.telnebex.presenter.model.Action

data class UpdateFromSession(
    val isNewPremise: Boolean?,
    val snapshot: Premise?
) : Action
