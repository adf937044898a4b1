/*
 * A UiEvent with no fields; only its type carries meaning for the handler.
 */
package cz.callario.driver.ui.main.dailypickup

import org.telnebex.view.model.UiEvent

class HideSubmitPendSyncFailDialog : UiEvent
