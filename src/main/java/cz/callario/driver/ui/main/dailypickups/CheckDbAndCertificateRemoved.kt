/*
 * An empty UI event type, visible only inside its module.
 */
package cz.callario.driver.ui.main.dailypickups

import org.telnebex.view.model.UiEvent

internal class CheckDbAndCertificateRemoved : UiEvent
