/*
 * Declares ConfirmChanges as a stateless singleton UiEvent carrying no data.
 */
package cz.callario.driver.ui.premiseedit.subsection.openinghours

import org.telnebex.view.model.UiEvent

object ConfirmChanges : UiEvent
