/*
 * Stateless UiEvent singleton with no payload; every use shares one instance.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.view.model.UiEvent

object FieldsForceUpdated : UiEvent
