package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal

/**
 * Fields as SellPresenter's reducer writes them; null until their update arrives.
 */
data class SellUiModel(
    val premise: Premise? = null,
    val sessionConf: SessionConfiguration? = null,
    val isUpdated: Boolean = false,
    val deal: Deal? = null,
    val isDirty: Boolean = false,
    val sells: List<Deal>? = null,
    val isHandled: Boolean = false
)
