/*
 * UiEvent naming the chosen oil kind by Long id, not object.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil

import org.telnebex.view.model.UiEvent

data class PickedOilKind(val oilKindId: Long) : UiEvent
