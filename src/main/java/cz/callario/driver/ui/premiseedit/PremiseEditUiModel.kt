/*
 * Immutable screen state for editing a premise; every field has a default, so a no-argument
 * construction gives the starting state.
 */
package cz.callario.driver.ui.premiseedit

import cz.callario.driver.datamodel.persisted.remote.Premise

data class PremiseEditUiModel(
    val isNewPremise: Boolean? = null,
    val isFormValid: Boolean = false,
    val premiseSnapshot: Premise? = null,
    val savedPremiseKey: Long? = null,
    val isClosed: Boolean = false,
    val isSaving: Boolean = false,
    val error: Throwable? = null
)
