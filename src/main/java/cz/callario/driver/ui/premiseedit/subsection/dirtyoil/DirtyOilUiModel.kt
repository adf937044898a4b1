/*
 * Immutable state rendered by DirtyOilFragment, whose defaults describe a model not yet loaded and
 * not closed. Currency must be null or a PremiseCurrency constant name, since the fragment passes
 * it to valueOf.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil

import cz.callario.driver.datamodel.persisted.remote.registers.Competition

data class DirtyOilUiModel(val isLoaded: Boolean = false,
                           val isClosed: Boolean = false,
                           val production: Double? = null,
                           val note: String? = null,
                           val oilPrice: Double? = null,
                           val competition: Competition? = null,
                           val competitionNote: String? = null,
                           val currency: String? = null)
