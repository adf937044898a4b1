/*
 * Holds the screen state for a new buyout: the deal, premise, product and session configuration,
 * plus two flags.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal

/**
 * Every field has a default, so NewBuyoutUiModel() is a valid empty state.
 */
data class NewBuyoutUiModel(
    val deal: Deal? = null,
    val premise: Premise? = null,
    val product: Product? = null,
    val sessionConfiguration: SessionConfiguration? = null,

    val isClosed: Boolean = false,
    val openBarelsEvidence: Boolean = false
)
