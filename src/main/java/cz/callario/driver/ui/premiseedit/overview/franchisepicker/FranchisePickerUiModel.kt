/*
 * State of the franchise picker; isLoaded turns true with the first finished query.
 */
package cz.callario.driver.ui.premiseedit.overview.franchisepicker

import cz.callario.driver.datamodel.persisted.remote.registers.Franchise

data class FranchisePickerUiModel(
        val isLoaded: Boolean = false,
        val franchises: List<Franchise>? = null
)
