/*
 * Action whose timestamp the reducer stores as the state's pickedDate.
 */
package cz.callario.driver.ui.main.dailypickups.newpickup

import org.telnebex.presenter.model.Action

data class UpdatePickedDate(
        val pickedDate: Long
) : Action
