/*
 * A UI event with no payload, held as one singleton that every use shares.
 */
package cz.callario.driver.ui.premiseedit.subsection.contactperson

import org.telnebex.view.model.UiEvent

object PersistLocalChanges : UiEvent
