/*
 * A UiEvent carrying one tax number string, compared by value.
 */
package cz.callario.driver.ui.premiseedit.overview

import org.telnebex.view.model.UiEvent

internal data class TaxNumberChanged(
        val taxNumber: String
) : UiEvent
