/*
 * A UI event that carries the new search query string.
 */
package cz.callario.driver.ui.pickpremise

import org.telnebex.view.model.UiEvent

data class SearchQueryChanged(
    val query: String,
) : UiEvent
