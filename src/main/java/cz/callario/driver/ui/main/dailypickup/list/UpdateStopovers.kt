package cz.callario.driver.ui.main.dailypickup.list

import cz.callario.driver.datamodel.persisted.LocationAware
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import org.telnebex.state.model.Action

/**
 * Action carrying the stopovers of the daily pickup with their distances; null stopovers mean none
 * loaded.
 */
data class UpdateStopovers(
        val isLoading: Boolean,
        val stopovers: List<LocationAware<Stopover>>?
) : Action
