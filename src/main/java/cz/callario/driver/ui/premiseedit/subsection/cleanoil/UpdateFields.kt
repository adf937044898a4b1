/*
 * Action carrying typed field values, numbers as Double unlike the String UiEvents.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil

import cz.callario.driver.datamodel.persisted.remote.registers.OilKind

import org.telnebex.presenter.model.Action

/**
 * Every value defaults to null, so callers may pass only some.
 */
data class UpdateFields(
	val consumption: Double? = null,
	val oilKind: OilKind? = null,
	val price: Double? = null,
	val fryerSize: Double? = null,
	val note: String? = null,
	val currency: String? = null
) : Action
