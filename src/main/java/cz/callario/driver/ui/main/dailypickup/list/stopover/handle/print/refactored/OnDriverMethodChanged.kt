/*
 * UI event with no fields; only its type carries meaning.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.view.model.UiEvent

class OnDriverMethodChanged : UiEvent
