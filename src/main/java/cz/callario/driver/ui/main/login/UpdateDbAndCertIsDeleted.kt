/*
 * Action that carries one flag telling whether the database and certificate are deleted.
 */
package cz.callario.driver.ui.main.login

import org.telnebex.presenter.model.Action

data class UpdateDbAndCertIsDeleted(val isDeleted: Boolean) : Action
