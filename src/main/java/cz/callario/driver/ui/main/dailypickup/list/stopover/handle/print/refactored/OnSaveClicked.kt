/*
 * UiEvent with no fields; as a plain class, instances compare by identity, not by value.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.view.model.UiEvent

class OnSaveClicked : UiEvent
