/*
 * Immutable UI state for a premise's opening hours: a closed flag, a loaded flag, one optional
 * entry per weekday, and an optional note.
 */
package cz.callario.driver.ui.premiseedit.subsection.openinghours

import cz.callario.driver.datamodel.persisted.remote.premise.PremiseOpeningHoursDay

/**
 * Every field has a default, so OpeningHoursUiModel() means not loaded, not closed, with no days
 * or note.
 */
data class OpeningHoursUiModel(
    val isClosed: Boolean = false,
    val isLoaded: Boolean = false,
    val monday: PremiseOpeningHoursDay? = null,
    val tuesday: PremiseOpeningHoursDay? = null,
    val wednesday: PremiseOpeningHoursDay? = null,
    val thursday: PremiseOpeningHoursDay? = null,
    val friday: PremiseOpeningHoursDay? = null,
    val saturday: PremiseOpeningHoursDay? = null,
    val sunday: PremiseOpeningHoursDay? = null,
    val note: String? = null,
)
