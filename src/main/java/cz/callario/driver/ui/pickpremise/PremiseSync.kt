/*
 * A UI event that pairs a server id with a premise id.
 */
package cz.callario.driver.ui.pickpremise

import org.telnebex.view.model.UiEvent

data class PremiseSync(
    val serverId: Long,
    val premiseId: Long,
) : UiEvent
