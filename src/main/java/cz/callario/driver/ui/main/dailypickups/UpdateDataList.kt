/*
 * An action carrying a pickup list that may be null, together with a loading flag.
 */
package cz.callario.driver.ui.main.dailypickups

import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import org.telnebex.state.model.Action

internal data class UpdateDataList(
    val list: List<DailyPickup>?,
    val loadingData: Boolean) : Action
