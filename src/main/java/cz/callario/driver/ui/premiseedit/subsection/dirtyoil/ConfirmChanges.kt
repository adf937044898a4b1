/*
 * A UI event with no payload, held as a single shared object instance.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil

import org.telnebex.view.model.UiEvent

object ConfirmChanges : UiEvent
