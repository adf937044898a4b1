/*
 * An Action carrying one SessionConfiguration, held in a property named driver.
 */
package cz.callario.driver.ui.premiseedit.overview

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import org.telnebex.presenter.model.Action

internal data class UpdateDriver(
        val driver: SessionConfiguration
) : Action
