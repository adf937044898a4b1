/*
 * Presenter action bundling dirty-oil section values, with production and price held as numbers
 * rather than text.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil

import cz.callario.driver.datamodel.persisted.remote.registers.Competition
import org.telnebex.presenter.model.Action

/**
 * Every field defaults to null, so callers may name only some.
 */
data class UpdateFields(
    val production: Double? = null,
    val note: String? = null,
    val price: Double? = null,
    val competition: Competition? = null,
    val competitionNote: String? = null,
    val currency: String? = null,
) : Action
