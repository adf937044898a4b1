/*
 * Holds the stopover list screen's state: whether loading is in progress, the stopovers with
 * optional distances, and whether the add button shows.
 */
package cz.callario.driver.ui.main.dailypickup.list

import cz.callario.driver.datamodel.persisted.LocationAware
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover

data class StopoverListUiModel(
        val isLoadingData: Boolean = true,
        val stopovers: List<LocationAware<Stopover>>? = null,
        val isAddButtonShown: Boolean = false
)
