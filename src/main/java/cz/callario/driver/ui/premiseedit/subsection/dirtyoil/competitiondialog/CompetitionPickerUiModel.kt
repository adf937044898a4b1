/*
 * Immutable picker state: whether a load has finished, and the competitions it returned.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil.competitiondialog

import cz.callario.driver.datamodel.persisted.remote.registers.Competition

data class CompetitionPickerUiModel(
        val isLoaded: Boolean = false,
        val competitions: List<Competition>? = null
)
