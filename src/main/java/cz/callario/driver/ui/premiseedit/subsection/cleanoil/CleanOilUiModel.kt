/*
 * Immutable clean-oil form state, with numeric values held as Double rather than text.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil

import cz.callario.driver.datamodel.persisted.remote.registers.OilKind

/**
 * All defaults are false or null, so CleanOilUiModel() is blank.
 */
data class CleanOilUiModel(
	val isClosed: Boolean = false,
	val isLoaded: Boolean = false,
	val monthlyConsumption: Double? = null,
	val oilKind: OilKind? = null,
	val oilPrice: Double? = null,
	val fryerSize: Double? = null,
	val note: String? = null,
	val currency: String? = null
)
