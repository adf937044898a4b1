/*
 * Action that carries the array of permissions that are still missing.
 */
package cz.callario.driver.ui.main.login

import org.telnebex.presenter.model.Action

data class UpdateMissingPermissions(val missingPermissions: Array<String>) : Action
