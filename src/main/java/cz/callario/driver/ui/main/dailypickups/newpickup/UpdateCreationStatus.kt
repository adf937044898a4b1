/*
 * Action whose three fields the reducer copies into dailyPickupCreated, isCreatingDailyPickup and
 * error.
 */
package cz.callario.driver.ui.main.dailypickups.newpickup

import org.telnebex.presenter.model.Action

data class UpdateCreationStatus(
        val created: Boolean,
        val inProgress: Boolean,
        val error: Throwable?
) : Action
