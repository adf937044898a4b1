/*
 * State action carrying a DailyPickup, which may be null.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import org.telnebex.state.model.Action

data class UpdateDailyPickup(val dailyPickup: DailyPickup?) : Action
