package cz.callario.driver.ui.premiseedit.subsection.dirtyoil

import org.telnebex.presenter.model.Action

/**
 * Empties each number flagged true, as an emptied or unreadable number field leaves it without a
 * value; the others stay.
 */
data class ClearFields(
    val production: Boolean = false,
    val price: Boolean = false,
) : Action
