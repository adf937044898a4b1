/*
 * Holds the oil kind picker's state: whether loading has finished, and the oil kinds, which stay
 * null until set.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil.oilkinddialog

import cz.callario.driver.datamodel.persisted.remote.registers.OilKind

data class OilKindPickerUiModel(
    val isLoaded: Boolean = false,
    val oilKinds: List<OilKind>? = null)
