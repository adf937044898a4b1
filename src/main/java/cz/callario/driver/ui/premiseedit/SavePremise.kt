/*
 * A singleton UI event, so every save request is one shared instance.
 */
package cz.callario.driver.ui.premiseedit

import org.telnebex.view.model.UiEvent

object SavePremise : UiEvent
