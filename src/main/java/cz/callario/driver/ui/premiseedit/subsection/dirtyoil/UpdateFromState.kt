/*
 * Presenter action carrying the same six values as UpdateFields, with production and price as
 * numbers.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil

import cz.callario.driver.datamodel.persisted.remote.registers.Competition
import org.telnebex.presenter.model.Action

/**
 * Has no defaults: each value, possibly null, must be passed explicitly.
 */
data class UpdateFromState(
    val production: Double?,
    val note: String?,
    val price: Double?,
    val competition: Competition?,
    val competitionNote: String?,
    val currency: String?,
) : Action
