/*
 * An empty UI event type, identified only by its class.
 */
package cz.callario.driver.ui.main.dailypickups

import org.telnebex.view.model.UiEvent

class MarkMessageAsReaded : UiEvent
