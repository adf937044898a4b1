/*
 * Data-free UiEvent singleton, so every use shares one instance.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil

import org.telnebex.view.model.UiEvent

object ConfirmChanges : UiEvent
