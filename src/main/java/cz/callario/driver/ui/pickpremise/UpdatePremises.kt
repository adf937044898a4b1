/*
 * An action that delivers a premise list; unlike the other update actions, its payload may be
 * null.
 */
package cz.callario.driver.ui.pickpremise

import cz.callario.driver.datamodel.persisted.LocationAware
import cz.callario.driver.datamodel.persisted.remote.Premise
import org.telnebex.state.model.Action

data class UpdatePremises(
    val premises: List<LocationAware<Premise>>?,
) : Action
