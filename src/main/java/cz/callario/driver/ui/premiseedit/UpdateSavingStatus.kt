/*
 * Action reporting save progress; the error is null unless supplied.
 */
package cz.callario.driver.ui.premiseedit

import org.telnebex.presenter.model.Action

data class UpdateSavingStatus(val inProgress: Boolean, val error: Throwable? = null) : Action
