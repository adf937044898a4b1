package cz.callario.driver.ui.pickpremise

import org.telnebex.state.model.Action

/**
 * Action recording the picked premise, to be added to the daily pickup.
 */
data class AddPremise(
    val premiseId: Long
) : Action
