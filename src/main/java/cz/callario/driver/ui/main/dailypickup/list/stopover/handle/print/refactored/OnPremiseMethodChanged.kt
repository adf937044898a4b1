/*
 * UiEvent with no fields; as a plain class, each instance equals only itself.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.view.model.UiEvent

class OnPremiseMethodChanged : UiEvent
