/*
 * UI event with no payload, declared as an object, so one instance is shared.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.view.model.UiEvent

internal object UpdateCoordinatesRequested : UiEvent
