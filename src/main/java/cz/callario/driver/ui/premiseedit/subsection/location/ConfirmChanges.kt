/*
 * Stateless UiEvent singleton with no payload, compared by identity.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.view.model.UiEvent

object ConfirmChanges : UiEvent
