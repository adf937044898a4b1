package cz.callario.driver.ui.premiseedit.subsection.cleanoil

import org.telnebex.presenter.model.Action

/**
 * Empties each number flagged true, as an emptied or unreadable number field leaves it without a
 * value; the others stay.
 */
data class ClearFields(
	val consumption: Boolean = false,
	val price: Boolean = false,
	val fryerSize: Boolean = false
) : Action
