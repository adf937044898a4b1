/*
 * Event, typed as a UiEvent, that carries the picked certificate file path as a String.
 */
package cz.callario.driver.ui.main.login

import org.telnebex.view.model.UiEvent

data class CertFilePicked(val certFile: String) : UiEvent
