/*
 * Action that carries whether a location is currently being obtained.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.presenter.model.Action

data class UpdateLocationProgress constructor(val isObtaining: Boolean) : Action
